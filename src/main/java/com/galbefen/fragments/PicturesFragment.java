/*
 * Shows the photos in the data center's userSavedPhotos as a list, one row per file path. Each row
 * is labeled from parts of the file name and shows a bitmap decoded from that path. onCreateView
 * copies the collection into nameArray, which the inner adapter reads by position, and getView
 * calls getBitmapCached for each row it builds. On creation the fragment writes its own name into
 * Configuration.currentLoadedScreen, and onDestroyView writes back whatever setCallerClass stored,
 * so setCallerClass should be called before the view is torn down.
 */
package com.galbefen.fragments;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galbefen.common.Configuration;
import com.galbefen.common.Utils;
import com.mitara.galbefen.datacenter.BEExerciseDataCenter;
import com.mitara.fenvolin.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

public class PicturesFragment extends Fragment {

	private PicturesArrayAdapter adapter;
	public String []nameArray;

	private View view;
	private ListView picturesList;
	/**
	 * Screen name restored into Configuration.currentLoadedScreen by onDestroyView; stays null
	 * unless setCallerClass was called.
	 */
	private String callerClass;
		
	public void setCallerClass(String callerClass) {
		this.callerClass = callerClass;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
		// Marks this screen as the loaded one until onDestroyView replaces it with callerClass.
		Configuration.currentLoadedScreen = "PicturesFragment";
		view = getActivity()
				.getLayoutInflater()
				.inflate(this.getResources().getLayout(R.layout.fragment_pictures),
						null);


		picturesList = (ListView) view.findViewById(R.id.picturesList);
		// The array is sized from the collection and filled by toArray on the next line, giving a
		// snapshot, so later changes to userSavedPhotos don't reach the list until the view is
		// created again.
		nameArray = new String[BEExerciseDataCenter.getInstance(getActivity()).userSavedPhotos.size()];
		BEExerciseDataCenter.getInstance(getActivity()).userSavedPhotos.toArray(nameArray);
		adapter = new PicturesArrayAdapter(getActivity(), nameArray);
		picturesList.setAdapter(adapter);

		return view;
	}

	/**
	 * Keyed by file path and read by getBitmapCached before it falls back to decoding the file.
	 */
	private HashMap<String, Bitmap> bitmapHash= new HashMap<String, Bitmap>();

	/**
	 * Returns the map's bitmap for this path, or on a miss opens the path as a file and decodes
	 * it. Returns null when the file can't be opened or decoded, and the finally block closes the
	 * stream in every case.
	 */
	public Bitmap getBitmapCached(String resource){

		Bitmap res = bitmapHash.get(resource);

		if(res==null){
			InputStream is = null;

			try {
				is = new FileInputStream(new File(resource));
				if(is!=null){
								
					BitmapFactory.Options opt = new BitmapFactory.Options();
					opt.inScaled = false;
					// A sample size of 4 decodes a quarter of the width and height: a 4000x3000
					// photo comes back as 1000x750, which is 3,000,000 bytes at the four bytes per
					// pixel of ARGB_8888.
					opt.inSampleSize = 4;
					opt.inPurgeable = true;
					opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
					
					res  = BitmapFactory.decodeStream(is, null, opt);
					
				}
			}catch (FileNotFoundException e) {
				// We'll used a null bitmap again
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}  
			finally{
				try {
					if(is!=null)
						is.close();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		}
		return res;
	}
	
	/**
	 * Expects outHeight and outWidth to be filled in already, for example by a bounds-only decode.
	 * With height 3000, width 4000 and a 500x500 request, the halves are 1500 and 2000, and the
	 * loop doubles the size 1 to 2 to 4, stopping when 1500/8 = 187 falls to 500 or below. It
	 * returns 4, giving 750x1000, which still covers the request.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		// An image already within the requested size keeps a sample size of 1.
		if (height > reqHeight || width > reqWidth) {
		    final int halfHeight = height / 2;
		    final int halfWidth = width / 2;

		    // Calculate the largest inSampleSize value that is a power of 2 and keeps both
		        // height and width larger than the requested height and width.
		        while ((halfHeight / inSampleSize) > reqHeight && (halfWidth / inSampleSize) > reqWidth) {
		        	inSampleSize *= 2;
		        }
		    }

		    return inSampleSize;
	}
	
	@Override
	public void onDestroyView() {
		// Restores the screen name that was current before this fragment, as given to
		// setCallerClass.
		Configuration.currentLoadedScreen = callerClass;
		super.onDestroyView();
	}

	
	/**
	 * Builds one row per path in values, which is the nameArray snapshot taken in onCreateView.
	 */
	class PicturesArrayAdapter extends ArrayAdapter<String> {
		private final Context context;
		private final String[] values;

		public PicturesArrayAdapter(Context context, String[] values) {
			super(context, R.layout.exercise_row, values);
			this.context = context;
			this.values = values;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View rowView = inflater
					.inflate(R.layout.picture_row, parent, false);
			// Labels are taken counting from the end of the underscore-split path. For "a_b_c_d_e"
			// the array has five parts, so the text shows "b" and then "Days c". A path needs at
			// least four parts for these indexes to exist.
			String []arr = values[position].split("_");
			TextView textView = (TextView) rowView.findViewById(R.id.text);
			textView.setText("   " + arr[arr.length-4]+ "\n   Days " +arr[arr.length-3]);
			ImageView imageView = (ImageView) rowView.findViewById(R.id.image);
			
			// A null or empty path gets no background drawable, and the row keeps the layout's
			// default.
			if(!Utils.isStringEmptyOrNull(values[position])){
				BitmapDrawable bd = new BitmapDrawable(getBitmapCached(values[position]));
				imageView.setBackgroundDrawable(bd);
			}

			return rowView;
		}
	}
}
