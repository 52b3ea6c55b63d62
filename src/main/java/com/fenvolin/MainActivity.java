/*
 * Hosts one fragment container and swaps the logs, pictures, social sharing and settings fragments
 * into it from four click handlers. It also routes gallery and camera results into the shared
 * BEExerciseDataCenter. On creation it logs a Base64 SHA digest of each signing certificate of the
 * package, builds the data-center singleton and shows the logs fragment. Static Configuration
 * fields act as shared state: they hold the current screen, photo side, log index and exercise-log
 * flag, and onActivityResult reads them to decide where an image path goes. Users are written to
 * file on every pause.
 */
package com.fenvolin;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import com.galbefen.common.Configuration;
import com.galbefen.common.Constants;
import com.galbefen.common.Utils;
import com.galbefen.fragments.LogsFragment;
import com.galbefen.fragments.PicturesFragment;
import com.galbefen.fragments.SettingsFragment;
import com.galbefen.fragments.SocialSharingFragment;
import com.mitara.galbefen.datacenter.BEExerciseDataCenter;
import com.mitara.fenvolin.R;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

@SuppressWarnings("deprecation")
public class MainActivity extends FragmentActivity {

	private BEExerciseDataCenter dataCenter;
	/**
	 * Reused by every load method, each of which overwrites it with a fresh transaction.
	 */
	private FragmentTransaction fragmentTransaction;
	/**
	 * Latest image path: read from the gallery cursor, or copied from Configuration.mediaPath
	 * after a capture.
	 */
	private String mediaPath;
	/**
	 * Stays null until the sharing screen has been loaded once; onActivityResult forwards results
	 * to it.
	 */
	private SocialSharingFragment social;
	

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		
		try {
			PackageInfo info = getPackageManager().getPackageInfo(
					"com.fenvolin", 
			                PackageManager.GET_SIGNATURES);
			// One Base64 line is logged per signature under the tag KeyHash; a missing package or
			// SHA algorithm is silently skipped, so startup goes on.
			for (Signature signature : info.signatures) {
		        MessageDigest md = MessageDigest.getInstance("SHA");
		        md.update(signature.toByteArray());
		        Log.d("KeyHash", Base64.encodeToString(md.digest(), Base64.DEFAULT));
		        }
		    } catch (PackageManager.NameNotFoundException e) {

		    } catch (NoSuchAlgorithmException e) {

		    }
		
		// The first getInstance call builds the singleton, which reads or seeds the user data
		// before the photo info step and the first fragment load.
		dataCenter = BEExerciseDataCenter.getInstance(this.getApplicationContext());
		Utils.placePhotoInfoInUserPhotoArray(this.getApplicationContext());
		loadExerciseFragment();

	}

	@Override
	protected void onResume() 
	{
		super.onResume();
		
	}

	/**
	 * Each load method pushes a transaction onto the back stack under the fragment's name and
	 * replaces whatever fills fragContainer, so the first screen shown by onCreate is itself a
	 * back-stack entry.
	 */
	private void loadExerciseFragment() 
	{	
		fragmentTransaction = getSupportFragmentManager().beginTransaction();
		fragmentTransaction.addToBackStack("ExerciseFragment");
		fragmentTransaction.replace(R.id.fragContainer, new LogsFragment());
		fragmentTransaction.commit();
	
	}
	private void loadPicturesFragment()
	{
		fragmentTransaction = getSupportFragmentManager().beginTransaction();
		fragmentTransaction.addToBackStack("PicturesFragment");
		fragmentTransaction.replace(R.id.fragContainer, new PicturesFragment());
		fragmentTransaction.commit();
	
	}
	private void loadSettingFragment() 
	{
		fragmentTransaction = getSupportFragmentManager().beginTransaction();
		fragmentTransaction.addToBackStack("SettingsFragment");
		fragmentTransaction.replace(R.id.fragContainer, new SettingsFragment());
		fragmentTransaction.commit();
		
	}
	private void loadSocialFragment() 
	{
		fragmentTransaction = getSupportFragmentManager().beginTransaction();
		fragmentTransaction.addToBackStack("SocialSharingFragment");
		// The reference is kept so onActivityResult can forward results to this instance.
		social = new SocialSharingFragment();
		fragmentTransaction.replace(R.id.fragContainer, social);
		fragmentTransaction.commit();	
	}


	@Override
	protected void onPause()
	{
		// Saving before super.onPause writes every user, the selected one included, to User.txt
		// each time the activity leaves the foreground.
		BEExerciseDataCenter.getInstance(this.getApplicationContext()).saveApplicationUsers();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}



	public void logBtnListener(View v)
	{
		// Each tap builds a new fragment and pushes another back-stack entry, even when the same
		// screen is already showing.
		loadExerciseFragment();
		Log.d(Constants.TAG,"logBtnListener");
	}

	public void picturesBtnListener(View v)
	{
		loadPicturesFragment();
		Log.d(Constants.TAG,"picturesBtnListener");
	}

	public void socialBtnListener(View v)
	{
		loadSocialFragment();
		Log.d(Constants.TAG,"socialBtnListener");
	}

	public void settingsBtnListener(View v)
	{
		loadSettingFragment();
		Log.d(Constants.TAG,"settingsBtnListener");
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// When the current screen is one of the four names below, Back finishes the activity and
		// reports the key as handled. Otherwise it pops one back-stack entry and returns false, as
		// every other key does.
		super.onKeyDown(keyCode, event);
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			if(Configuration.currentLoadedScreen == "ExerciseFragment" ||Configuration.currentLoadedScreen == "SettingsFragment" ||Configuration.currentLoadedScreen == "PicturesFragment" ||Configuration.currentLoadedScreen == "SocialSharingFragment")
			{
				finish();
				return true;
			}
			else
			{
				popFragmentStack();
			}
		}	
		return false;
	} 
	public void popFragmentStack()
	{
		getSupportFragmentManager().popBackStack();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// The sharing fragment sees every result, whatever its request code, before this activity
		// handles it.
		if(social!=null)
			social.onActivityResult(requestCode, resultCode, data);
		
		if (resultCode == Activity.RESULT_OK)
		{
			// Reads the file path from the DATA column of the first row for the returned URI; the
			// path goes to the log or the photo slot depending on Configuration.isExerciseLog. A
			// provider that answers no such row or column changes nothing.
			if (requestCode == Constants.PhotoOptions.FETCH_IMAGE_FROM_GALLERY_REQUEST_CODE) 
			{
				Uri selectedImage = data.getData();
				String[] filePathColumn = { MediaStore.Images.Media.DATA };

				Cursor cursor = getContentResolver().query(selectedImage,filePathColumn, null, null, null);
				if (cursor == null) return;
				int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
				if (columnIndex < 0 || !cursor.moveToFirst()) {
					cursor.close();
					return;
				}
				mediaPath = cursor.getString(columnIndex);
				cursor.close();

				if(Configuration.isExerciseLog == true)
				{
					Configuration.mediaPath = mediaPath;
				}
				else
				{
					Configuration.photoMediaPath = mediaPath;
				}
			}
			// A camera result brings no path here; the path is taken from Configuration.mediaPath
			// instead.
			if (requestCode == Constants.PhotoOptions.CAPTURE_IMAGE_REQUEST_CODE) {

				mediaPath = Configuration.mediaPath;
			}

			// Outside the sharing screen, the path goes into the selected user's entry at
			// Configuration.selectedLogIndex, in the slot named by selectedPhotoSide. For example,
			// side BACK with index 2 sets userStateList.get(2).photos.back. An unmatched side
			// writes nothing, and other OK request codes reuse the earlier mediaPath.
			if(Configuration.currentLoadedScreen != "SocialSharingFragment")
			{
				/** 
				 * Front=1,	 Back=2,Left = 3,Right = 4   
				 */
					switch(Configuration.selectedPhotoSide)
					{
					case Constants.FRONT:
						BEExerciseDataCenter.getInstance(this.getApplicationContext()).selectedActiveUser.userStateList.get(Configuration.selectedLogIndex).photos.front =  mediaPath;
						break;
					case Constants.BACK:
						BEExerciseDataCenter.getInstance(this.getApplicationContext()).selectedActiveUser.userStateList.get(Configuration.selectedLogIndex).photos.back =  mediaPath;
						break;
					case Constants.LEFT:
						BEExerciseDataCenter.getInstance(this.getApplicationContext()).selectedActiveUser.userStateList.get(Configuration.selectedLogIndex).photos.left =  mediaPath;
						break;
					case Constants.RIGHT:
						BEExerciseDataCenter.getInstance(this.getApplicationContext()).selectedActiveUser.userStateList.get(Configuration.selectedLogIndex).photos.right=  mediaPath;
						break;
				}
			}
		}
		else
		{
			// Non-OK results are only logged, and no path or photo slot changes.
			Log.d("CameraWhat", "ResultCode is:"+resultCode);
		}
	}

	
}
