/*
 * Static helpers for a single-activity Android app: they swap screens into one container, read and
 * write text files, and start photo capture or gallery picking. Every fragment loader casts the
 * context to MainActivity, replaces whatever is in R.id.fragContainer with a new fragment, and
 * pushes that transaction on the back stack under the fragment's tag, so Back restores the
 * previous screen. The file helpers use a boolean to choose between app-private storage and an
 * absolute path. The photo helpers share state through Configuration fields: initiatePhotoChoose
 * sets isExerciseLog, and the capture branch records the target path in mediaPath or
 * photoMediaPath before launching the camera.
 */
package com.galbefen.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;

import com.galbefen.fragments.AddDetailsFragment;
import com.galbefen.fragments.AddNoteFragment;
import com.galbefen.fragments.AddPhotoFragment;
import com.galbefen.fragments.BeginWorkOutFragment;
import com.galbefen.fragments.MeasureValueFragment;
import com.galbefen.fragments.MeasuresFragment;
import com.galbefen.fragments.WeightWheelFragment;
import com.fenvolin.MainActivity;
import com.mitara.galbefen.datacenter.BEExerciseDataCenter;
import com.mitara.fenvolin.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Utils {

	
	/**
	 * A stamp with second resolution: year, month, day, underscore, then 24-hour time. Two names
	 * made within the same second are identical.
	 */
	public static final String DATE_FORMAT = "yyyyMMdd_HHmmss";
	/**
	 * Photo names are built as IMG_ + stamp + .jpg. Exercise photos get an extra segment between
	 * the prefix and the stamp.
	 */
	public static final String IMG_LITERAL = "IMG_";
	public static final String IMG_COMPRESSION_EXTENSION = ".jpg";
	/**
	 * Used as the gallery picker's type filter, so only JPEG content is offered.
	 */
	public static final String PHOTO_CONTENT_TYPE = "image/jpeg";
	
	/**
	 * Passing a context that is not MainActivity throws ClassCastException. Each call builds a
	 * fresh fragment, and commit only schedules the change. Committing after the activity has
	 * saved its state raises IllegalStateException.
	 */
	public static void loadAddDetailsFragment(final Context context,final String videoUrl, final String callerClass){
		FragmentManager myFragmentManager = ((MainActivity)context).getSupportFragmentManager();
		FragmentTransaction myFragmentTransaction = myFragmentManager.beginTransaction();
		// The back-stack name and the tag are the same string, so a later lookup by tag or a pop
		// by name can use one constant.
		myFragmentTransaction.addToBackStack("AddDetailsFragment");
		AddDetailsFragment myFragment = new AddDetailsFragment();
		// The arguments are handed to the fragment before the transaction commits, so they are
		// already set when the fragment is attached.
		myFragment.setCallerClass(videoUrl, callerClass);
		myFragmentTransaction.replace(R.id.fragContainer, myFragment,"AddDetailsFragment");
		myFragmentTransaction.commit();
	}

	/**
	 * Same replace-and-push sequence as the details loader, but only the caller name is passed on.
	 */
	public static void loadSelectWeightFragment(final Context context,final String callerClass ){
		FragmentManager myFragmentManager = ((MainActivity)context).getSupportFragmentManager();
		FragmentTransaction myFragmentTransaction = myFragmentManager.beginTransaction();
		myFragmentTransaction.addToBackStack("WeightWheelFragment");
		WeightWheelFragment myFragment = new WeightWheelFragment();
		myFragment.setCallerClass(callerClass);
		myFragmentTransaction.replace(R.id.fragContainer, myFragment,"WeightWheelFragment");
		myFragmentTransaction.commit();
	}

	public static void loadMeasuresFragment(final Context context,final String callerClass ) {
		FragmentManager myFragmentManager = ((MainActivity)context).getSupportFragmentManager();
		FragmentTransaction myFragmentTransaction = myFragmentManager.beginTransaction();
		myFragmentTransaction.addToBackStack("MeasuresFragment");
		MeasuresFragment myFragment = new MeasuresFragment();
		myFragment.setCallerClass(callerClass);
		myFragmentTransaction.replace(R.id.fragContainer, myFragment,"MeasuresFragment");
		myFragmentTransaction.commit();
	}

	public static void loadAddPhotoFragment(final Context context,final String callerClass ) {
		FragmentManager myFragmentManager = ((MainActivity)context).getSupportFragmentManager();
		FragmentTransaction myFragmentTransaction = myFragmentManager.beginTransaction();
		myFragmentTransaction.addToBackStack("AddPhotoFragment");
		AddPhotoFragment myFragment = new AddPhotoFragment();
		myFragment.setCallerClass(callerClass);
		myFragmentTransaction.replace(R.id.fragContainer, myFragment, "AddPhotoFragment");
		myFragmentTransaction.commit();
	}

	public static void loadAddNoteFragment(final Context context, final String callerClass) {
		FragmentManager myFragmentManager = ((MainActivity)context).getSupportFragmentManager();
		FragmentTransaction myFragmentTransaction = myFragmentManager.beginTransaction();
		myFragmentTransaction.addToBackStack("AddNoteFragment");
		AddNoteFragment myFragment = new AddNoteFragment();
		myFragment.setCallerClass(callerClass);
		myFragmentTransaction.replace(R.id.fragContainer, myFragment, "AddNoteFragment");
		myFragmentTransaction.commit();
	}

	/**
	 * Like the details loader, it forwards a URL together with the caller name.
	 */
	public static void loadBeginWorkoutFragment(final Context context, final String url, final String callerClass) {
		FragmentManager myFragmentManager = ((MainActivity)context).getSupportFragmentManager();
		FragmentTransaction myFragmentTransaction = myFragmentManager.beginTransaction();
		myFragmentTransaction.addToBackStack("BeginWorkOutFragment");
		BeginWorkOutFragment myFragment = new BeginWorkOutFragment();
		myFragment.setCallerClass(url, callerClass);
		myFragmentTransaction.replace(R.id.fragContainer, myFragment, "BeginWorkOutFragment");
		myFragmentTransaction.commit();
	}

	/**
	 * The MeasuresFragment reference, list position and selected unit go to the new fragment. The
	 * position and unit are set before the caller and fragment reference.
	 */
	public static void loadMeasureValueFragment(final Context context, final MeasuresFragment frag, final int position, final int selectedUnit, final String callerClass) {
		FragmentManager myFragmentManager = ((MainActivity)context).getSupportFragmentManager();
		FragmentTransaction myFragmentTransaction = myFragmentManager.beginTransaction();
		myFragmentTransaction.addToBackStack("MeasureValueFragment");
		MeasureValueFragment myFragment = new MeasureValueFragment();
		myFragment.setValues(position,selectedUnit);
		myFragment.setCallerClass(callerClass,frag);
		myFragmentTransaction.replace(R.id.fragContainer, myFragment, "MeasureValueFragment");
		myFragmentTransaction.commit();
	}
	
	/**
	 * Only null and the zero-length string count as empty, so " " is treated as having content.
	 */
	public static boolean  isStringEmptyOrNull(String checkString){
		return null==checkString || "".equals(checkString);
	}
	
	/**
	 * Reads the stream in 1024-char chunks into a StringWriter using the platform default charset.
	 * A null stream returns "". If a read throws, text was never reassigned, so the method logs
	 * the trace and returns "".
	 */
	public static String convertInputStreamToString(InputStream inputStream) {
		String text = "";
		try {
			if (null != inputStream) {
				Writer writer = new StringWriter();

				char[] buffer = new char[1024];
				Reader reader = new BufferedReader(new InputStreamReader(
						inputStream));
				int n;
				while ((n = reader.read(buffer)) != -1) {
					writer.write(buffer, 0, n);
				}
				inputStream.close();

				text = writer.toString();
				if (null != text) {
					return text;
				}
			} else {
				return text;
			}

		} catch (IOException ex) {
			ex.printStackTrace();
		}
		return text;
	}

	
	/**
	 * With fromContext true, fileName is a bare name in app-private storage, and openFileOutput
	 * rejects names that contain a path separator. Otherwise it is a file path. Both modes
	 * overwrite existing content. All failures are only logged, so the caller cannot tell whether
	 * the write happened.
	 */
	public static void saveToFile(final Context context,
			final String cacheData, String fileName , boolean fromContext) {
		OutputStreamWriter outputStreamWriter = null;
		FileOutputStream outputStream = null;
		try {
			if(fromContext){
				 outputStream = context.openFileOutput(fileName, Context.MODE_PRIVATE);
			}else{
				 outputStream = new FileOutputStream(new File(fileName));
			}
			// Encodes with the platform default charset. A null cacheData makes write throw
			// NullPointerException, which the catch below logs.
			outputStreamWriter = new OutputStreamWriter(outputStream);
			if (null != outputStreamWriter) {
				outputStreamWriter.write(cacheData);
				outputStreamWriter.flush();
			}
		} catch (FileNotFoundException e) {
			Log.e(Constants.TAG, "FileNotFoundException", e);
		} catch (IOException e) {
			Log.e(Constants.TAG, "IOException", e);
		} catch (NullPointerException e) {
			Log.e(Constants.TAG, "NullPointerException", e);
		} finally {
			try {
				// The writer is closed first so any chars it still buffers reach the byte stream
				// before that stream is closed.
				if (null != outputStreamWriter) {
					outputStreamWriter.close();
				}
				if (null != outputStream) {
					outputStream.close();
				}
			} catch (FileNotFoundException e) {
				Log.e(Constants.TAG, "FileNotFoundException", e);
			} catch (IOException e) {
				Log.e(Constants.TAG, "IOException", e);
			} catch (NullPointerException e) {
				Log.e(Constants.TAG, "NullPointerException", e);
			}
		}
	}


	/**
	 * readLine drops line terminators, so the lines are joined with nothing between them: a file
	 * holding "a\nb" comes back as "ab". A missing file or read error returns "". That early
	 * return takes effect even though the finally block still runs.
	 */
	public static String readFile(final Context context , String fileName,boolean fromContext) {
		String cacheData = "";
		FileInputStream fileInputStream = null;
		InputStreamReader inputStreamReader = null;
		BufferedReader bufreader = null;
		StringBuilder builder = new StringBuilder();
		try {
			if(fromContext){
				fileInputStream = context.openFileInput(fileName);
			}else{
				 fileInputStream = new FileInputStream(new File(fileName));
			}
			
			inputStreamReader = new InputStreamReader(fileInputStream);
			bufreader = new BufferedReader(inputStreamReader);
			String strLine;
			while ((strLine = bufreader.readLine()) != null) {
				builder.append(strLine);
			}

		} catch (FileNotFoundException e) {
			Log.e(Constants.TAG, "FileNotFoundException", e);
			return "";
		} catch (IOException e) {
			Log.e(Constants.TAG, "IOException", e);
			return "";
		} finally {
			try {
				if (null != bufreader) {
					bufreader.close();
				}
				if (null != inputStreamReader) {
					inputStreamReader.close();
				}
				if (null != fileInputStream) {
					fileInputStream.close();
				}
				// The result is assigned only after every close succeeds. If a close throws, the
				// method returns "" even when the content was read completely.
				cacheData = builder.toString();
			} catch (FileNotFoundException e) {
				Log.e(Constants.TAG, "FileNotFoundException", e);
			} catch (IOException e) {
				Log.e(Constants.TAG, "IOException", e);
			}
		}

		return cacheData;
	}
	
	 
	/**
	 * True only in the MEDIA_MOUNTED state. Storage mounted read-only, or absent, gives false.
	 */
	public static boolean isSdCardAvailable() {
		boolean isAvailable;
		String state = Environment.getExternalStorageState();

		if (Environment.MEDIA_MOUNTED.equals(state)) {
			// We can read and write the media
			isAvailable = true;
		} else {
			isAvailable = false;
		}
		return isAvailable;

	}

	/** Create a file Uri for saving an image; null if the directory can't be created */
	private static Uri getOutputMediaFileUri(int type) {
		File mediaFile = getOutputMediaFile(type);
		return mediaFile == null ? null : Uri.fromFile(mediaFile);
	}

	/** Create a File for saving an image; null if the directory can't be created */
	private static File getOutputMediaFile(int type) {
		// Photos for exercise logs live in a BEMedia subfolder of the public Pictures directory.
		// placePhotoInfoInUserPhotoArray scans the same folder.
		File mediaStorageDir = new File(
				Environment
						.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				"BEMedia");

		// Create the storage directory if it does not exist
		if (!mediaStorageDir.exists()) {
			if (!mediaStorageDir.mkdirs()) {
				Log.d("MyCameraApp", "failed to create directory");
				return null;
			}
		}

		// Create a media file name
		String timeStamp = new SimpleDateFormat(DATE_FORMAT).format(new Date());
		File mediaFile;
		// With details "squat", the path becomes BEMedia/IMG_squat_<stamp>.jpg; with empty details
		// it is BEMedia/IMG_<stamp>.jpg. Only the path is stored in Configuration.mediaPath; no
		// file is created here.
		if (!Utils.isStringEmptyOrNull(Configuration.selectedExerciseLogDetails)) {

			Configuration.mediaPath = mediaStorageDir.getPath()
					+ File.separator + IMG_LITERAL
					+ Configuration.selectedExerciseLogDetails + "_" + timeStamp
					+ IMG_COMPRESSION_EXTENSION;

			mediaFile = new File(Configuration.mediaPath);

		} else {
			Configuration.mediaPath = mediaStorageDir.getPath()
					+ File.separator + IMG_LITERAL
					+ timeStamp + IMG_COMPRESSION_EXTENSION;
			mediaFile = new File(Configuration.mediaPath);
		}

		return mediaFile;
	}

	
	/**
	 * isExerciseLog is set before any check, so it changes even when nothing is launched. An
	 * option matching neither request code does nothing else. When storage is not mounted, no
	 * intent is started.
	 */
	public static void initiatePhotoChoose(final Context context, final int option,final boolean fromExercise) {		
		Configuration.isExerciseLog = fromExercise;
		// 100: capture a new photo, 200: pick an existing one
		if (Constants.PhotoOptions.CAPTURE_IMAGE_REQUEST_CODE == option) {
			if (isSdCardAvailable()) {
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				Uri mCapturedImageURI = null;
				if(fromExercise){
					 // Exercise captures go to BEMedia through getOutputMediaFile, which also
					 // records the path in Configuration.mediaPath.
					 mCapturedImageURI = getOutputMediaFileUri(option);
					 // Without a media folder nothing is launched either.
					 if (mCapturedImageURI == null) return;
				}else{
					// Other captures are named IMG_<stamp>.jpg directly in the Pictures root
					// rather than BEMedia, so the folder scan below does not list them. The
					// directory is not created here.
					String timeStamp = new SimpleDateFormat(DATE_FORMAT).format(new Date());
					File mediaStorageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
					String filename = IMG_LITERAL+timeStamp+IMG_COMPRESSION_EXTENSION;
					Configuration.photoMediaPath = mediaStorageDir.getAbsolutePath()+ File.separator+ filename;
					File file = new File(Configuration.photoMediaPath); 
					mCapturedImageURI = Uri.fromFile(file);
				}
				// EXTRA_OUTPUT asks the camera app to write the full image to this Uri. The option
				// doubles as the request code passed to startActivityForResult.
				intent.putExtra(MediaStore.EXTRA_OUTPUT, mCapturedImageURI);
				((MainActivity) context).startActivityForResult(intent, option);
			}
		} else if (Constants.PhotoOptions.FETCH_IMAGE_FROM_GALLERY_REQUEST_CODE == option) {
			if (isSdCardAvailable()) {
				// ACTION_GET_CONTENT lets any app that offers JPEG content supply the picture. The
				// result returns under the gallery request code.
				Intent photoPickerIntent = new Intent(Intent.ACTION_GET_CONTENT);
				photoPickerIntent.setType(PHOTO_CONTENT_TYPE);
				photoPickerIntent.putExtra(Intent.EXTRA_STREAM,Uri.parse("file:///sdcard/Pictures"));
				((MainActivity) context).startActivityForResult(photoPickerIntent, option);
			}
		}
	}
	  

	/**
	 * Every entry in the folder is appended, including subfolders and non-image files. The list is
	 * cleared first, so each call lists the folder's files once. listFiles returns null
	 * if the folder cannot be read.
	 */
	public static void placePhotoInfoInUserPhotoArray(final Context activity) {
		BEExerciseDataCenter.getInstance(activity).userSavedPhotos.clear();
		File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "BEMedia");
		if (folder.exists()) {
			if (null != folder.listFiles()) {
				// Entries are added in whatever order listFiles gives, and File.listFiles
				// guarantees no order, so the list order is not stable from call to call.
				for(File photoFile:folder.listFiles()){
					BEExerciseDataCenter.getInstance(activity).userSavedPhotos.add(photoFile.getAbsolutePath());
				}
				
			}
		}
	}

}
