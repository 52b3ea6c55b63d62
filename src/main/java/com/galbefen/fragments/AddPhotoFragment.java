/*
 * Shows and manages four body photos for the selected log entry, each stored as a file path in the
 * entry's photos field: front, back, left and right. Configuration.selectedPhotoSide holds the
 * active side. Each side button presses itself, unpresses the other three, records its side and
 * displays that side's image. Camera and gallery hand off to Utils.initiatePhotoChoose, and
 * onResume reads the active side's path again and redraws it, so a path stored while the fragment
 * was in the background shows on return. Remove blanks the active side's path, and setImagePicture
 * with getBitmap turns a path into the preview.
 */
package com.galbefen.fragments;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.galbefen.common.Configuration;
import com.galbefen.common.Constants;
import com.galbefen.common.Utils;
import com.mitara.galbefen.datacenter.BEExerciseDataCenter;
import com.mitara.fenvolin.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class AddPhotoFragment extends Fragment  {
	private View view;
	private String callerClass;
	private ImageView selectedImg;
	private Button frontSide;
	private Button backSide;
	private Button leftSide;
	private Button rightSide;
	private View remove;
	/**
	 * Path of the image now shown. It is read again from the data center by each side button and
	 * by onResume, and never written back.
	 */
	private String selectedTabPath;
	
	public void setCallerClass(String caller) {
		callerClass=caller;
	}
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Configuration.currentLoadedScreen="AddPhotoFragment";
		// Each new view starts on the front side, whatever side was chosen before; the front path
		// read below matches this.
		Configuration.selectedPhotoSide=Constants.FRONT;
		view = getActivity().getLayoutInflater().inflate(getResources().getLayout(R.layout.fragment_add_photo), null);
		
		selectedImg=(ImageView) view.findViewById(R.id.selectedImg);
		
		selectedTabPath=BEExerciseDataCenter.getInstance(getActivity()).selectedActiveUser.userStateList.get(Configuration.selectedLogIndex).photos.front;
		setImagePicture(selectedTabPath);
		
		frontSide=(Button) view.findViewById(R.id.frontSide);
		frontSide.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // backSide, leftSide and rightSide are assigned further down. That works because
                // the handler runs only on a touch, after onCreateView has finished.
                frontSide.setPressed(true);
                backSide.setPressed(false);
                leftSide.setPressed(false);
                rightSide.setPressed(false);
                
                Configuration.selectedPhotoSide=Constants.FRONT;
                selectedTabPath=BEExerciseDataCenter.getInstance(getActivity()).selectedActiveUser.userStateList.get(Configuration.selectedLogIndex).photos.front;                    
                setImagePicture(selectedTabPath);
                                   
                // The handler runs for every touch event (down, move, up) and repeats the same
                // selection each time. Returning true consumes the event.
                return true;
            }
        });
		
		
		backSide=(Button) view.findViewById(R.id.backSide);
		backSide.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                frontSide.setPressed(false);
                backSide.setPressed(true);
                leftSide.setPressed(false);
                rightSide.setPressed(false);   
                
                Configuration.selectedPhotoSide=Constants.BACK;
                selectedTabPath=BEExerciseDataCenter.getInstance(getActivity()).selectedActiveUser.userStateList.get(Configuration.selectedLogIndex).photos.back;                    
                setImagePicture(selectedTabPath);
                
                return true;
            }
        });
		
		leftSide=(Button) view.findViewById(R.id.leftSide);
		leftSide.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                frontSide.setPressed(false);
                backSide.setPressed(false);
                leftSide.setPressed(true);
                rightSide.setPressed(false);
                
                Configuration.selectedPhotoSide=Constants.LEFT;
                selectedTabPath=BEExerciseDataCenter.getInstance(getActivity()).selectedActiveUser.userStateList.get(Configuration.selectedLogIndex).photos.left;                    
                  setImagePicture(selectedTabPath);                 
                return true;
            }
        });
		
		rightSide=(Button) view.findViewById(R.id.rightSide);
		rightSide.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                frontSide.setPressed(false);
                backSide.setPressed(false);
                leftSide.setPressed(false);
                rightSide.setPressed(true);
                
                Configuration.selectedPhotoSide=Constants.RIGHT;
                selectedTabPath=BEExerciseDataCenter.getInstance(getActivity()).selectedActiveUser.userStateList.get(Configuration.selectedLogIndex).photos.right;                    
                setImagePicture(selectedTabPath);
                                   
                return true;
            }
        });
		
		Button cameraBtn=(Button) view.findViewById(R.id.camera);		
		cameraBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The chosen image is not handled in this fragment. onResume shows whatever path
				// is then stored for the selected side.
				Utils.initiatePhotoChoose(getActivity(), Constants.PhotoOptions.CAPTURE_IMAGE_REQUEST_CODE, true);
			}
		});
		
		Button galleryBtn=(Button) view.findViewById(R.id.gallery);		
		galleryBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Utils.initiatePhotoChoose(getActivity(), Constants.PhotoOptions.FETCH_IMAGE_FROM_GALLERY_REQUEST_CODE, true);
			}
		});
		
		// Declared as a View but looked up and cast as a Button.
		remove=(Button) view.findViewById(R.id.remove);		
		remove.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// The grey placeholder is shown at once instead of going through setImagePicture,
				// since the path is about to become empty.
				selectedImg.setBackgroundColor(getActivity().getResources().getColor(android.R.color.darker_gray));
				
				// Only the stored path for the active side is blanked, and the file on disk is not
				// touched here. After tapping Left, for example, only photos.left becomes "".
				switch(Configuration.selectedPhotoSide)
    			{
	    			case Constants.FRONT:
	    				BEExerciseDataCenter.getInstance(getActivity()).selectedActiveUser.userStateList.get(Configuration.selectedLogIndex).photos.front="";				  
	    		          
	    			    break;
	    			case Constants.BACK:
	    				BEExerciseDataCenter.getInstance(getActivity()).selectedActiveUser.userStateList.get(Configuration.selectedLogIndex).photos.back="";				  
	    		          
	    			    break;
	    			case Constants.LEFT:        			    
	    				BEExerciseDataCenter.getInstance(getActivity()).selectedActiveUser.userStateList.get(Configuration.selectedLogIndex).photos.left="";				  
	    		          
	    			    break;
	    			case Constants.RIGHT:
	    				BEExerciseDataCenter.getInstance(getActivity()).selectedActiveUser.userStateList.get(Configuration.selectedLogIndex).photos.right="";				  
	    		          
	    			    break;
    			}
			}
		});
		
		return view;
	}
	@Override
	public void onResume() {
		
		  // Same side-to-field mapping as the touch handlers. If selectedPhotoSide matches none of
		  // the four cases, selectedTabPath keeps its previous value and that image is redrawn.
		  switch(Configuration.selectedPhotoSide)
		  {
  			case Constants.FRONT:
  				selectedTabPath=BEExerciseDataCenter.getInstance(getActivity()).selectedActiveUser.userStateList.get(Configuration.selectedLogIndex).photos.front;                    
  			    break;
  			case Constants.BACK:
  				selectedTabPath=BEExerciseDataCenter.getInstance(getActivity()).selectedActiveUser.userStateList.get(Configuration.selectedLogIndex).photos.back;                    
			    break;
  			case Constants.LEFT:        			    
  				selectedTabPath=BEExerciseDataCenter.getInstance(getActivity()).selectedActiveUser.userStateList.get(Configuration.selectedLogIndex).photos.left;                    
             		    break;
  			case Constants.RIGHT:
  				selectedTabPath=BEExerciseDataCenter.getInstance(getActivity()).selectedActiveUser.userStateList.get(Configuration.selectedLogIndex).photos.right;                    
			    break;
		  }
		  setImagePicture(selectedTabPath);
		  
		    // The image is refreshed before the superclass call, while getActivity() is already
		    // available for the data center lookup.
		    super.onResume();

	}
	
	private void setImagePicture(String imagePath)
	{
			// A null or empty path, or a file that can't be decoded, shows the grey placeholder.
			if(!Utils.isStringEmptyOrNull(imagePath))
			{
				
				BitmapDrawable previewThumb = new BitmapDrawable(getBitmap(imagePath));
				if(previewThumb.getBitmap()!=null)
				{
					selectedImg.setBackgroundDrawable(previewThumb);
				}
				else
				{
					selectedImg.setBackgroundColor(getActivity().getResources().getColor(android.R.color.darker_gray));
				}
			}
			
			else
			{
				selectedImg.setBackgroundColor(getActivity().getResources().getColor(android.R.color.darker_gray));
				
			}
	}
	
	/**
	 * Decodes the file at half width and half height (inSampleSize 2). A 3000 x 4000 photo becomes
	 * 1500 x 2000, a quarter of the pixels, which at ARGB_8888's 4 bytes per pixel is 12,000,000
	 * bytes. inScaled false skips density scaling. A missing file or an undecodable one yields
	 * null; exceptions are printed and never thrown to the caller.
	 */
	public Bitmap getBitmap(String path) {
		Bitmap bmp = null;		
		InputStream in = null;
		try {
			
			// new File throws on a null path. In this file getBitmap is called only from
			// setImagePicture, after the path has been checked to be non-empty.
			File myFile = new File(path);			
			in = new FileInputStream(myFile);
	
			if (in != null) {
				
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inScaled = false;
				options.inSampleSize = 2;
				options.inPurgeable = true;
				options.inPreferredConfig = Bitmap.Config.ARGB_8888;
				bmp = BitmapFactory.decodeStream(in, null, options);
				
			}
			
		} catch (FileNotFoundException fne) {
			fne.printStackTrace();
			
		} catch (IOException ioe) {
			ioe.printStackTrace();
			
		} finally {
			// Closing in finally releases the stream whether decoding succeeded or an IOException
			// was caught. A failure to close is only printed.
			if(in != null) {
				try {
					
					in.close();
				} catch (IOException ioe) {
					ioe.printStackTrace();
				}
			}
		}
		return bmp;
	}

	@Override
	public void onDestroyView() {
		// Restores the caller's name as the current screen when the photo view is torn down.
		Configuration.currentLoadedScreen=callerClass;
		super.onDestroyView();
	}
	
}
