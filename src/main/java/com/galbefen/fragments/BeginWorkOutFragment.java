/*
 * Plays one workout video in landscape and returns to the previous screen when playback ends or
 * the user taps Done. The host calls setCallerClass before the view is built, so onCreateView has
 * a path to load. onDestroyView then hands Configuration.currentLoadedScreen back to the caller's
 * name. Three MediaPlayer listeners, held as fields, are attached to the VideoView while the view
 * is built. Preparation is only logged and completion pops the host's fragment stack. For the four
 * named error codes, the error listener detaches the completion listener, so a failed video does
 * not trigger that pop.
 */
package com.galbefen.fragments;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.MediaController;
import android.widget.VideoView;

import com.galbefen.common.Configuration;
import com.galbefen.common.Constants;
import com.galbefen.common.Utils;
import com.fenvolin.MainActivity;
import com.mitara.fenvolin.R;

public class BeginWorkOutFragment extends Fragment {

  private View view;
  /**
   * Read only in onCreateView; when it is empty or null no video is loaded.
   */
  private String videoUrl;
  /**
   * Screen name written back into Configuration.currentLoadedScreen when this view is destroyed.
   */
  private String callerClass;
  private int activityOrientation;
  /**
   * Kept as a field because errorListener reaches it in callbacks that arrive after onCreateView
   * has returned.
   */
  private VideoView videoView;
  
  public BeginWorkOutFragment()
  {
    
  }
  
  /**
   * Must be called before the view is created, since the URL is read only in onCreateView; a later
   * call does not change a video that is already loaded.
   */
  public void setCallerClass(final String videoURL,final String classStr)
  {
    videoUrl = videoURL;
    callerClass = classStr;
  }
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
  {
    super.onCreate(savedInstanceState);
    Configuration.currentLoadedScreen = "BeginWorkOutFragment";
    
    view = getActivity().getLayoutInflater().inflate(getResources().getLayout(R.layout.fragment_begin_workout), null);
    
    videoView = (VideoView) view.findViewById(R.id.videoView);
    MediaController mediaController = new MediaController(getActivity());
    mediaController.setAnchorView(videoView);
    videoView.setMediaController(mediaController);
    
    // Listeners are attached before setVideoPath, so preparation, completion and errors for this
    // load all reach them.
    videoView.setOnPreparedListener(prepareListener);
    videoView.setOnCompletionListener(completeListener);
    videoView.setOnErrorListener(errorListener);
    
    // With no URL the video area stays blank, but Done is still wired below so the user can leave.
    if(!Utils.isStringEmptyOrNull(videoUrl)) {
      videoView.setVideoPath(videoUrl);
      videoView.start();
    }
    
    final Button doneBtn = (Button) view.findViewById(R.id.doneBtn);
    doneBtn.setOnClickListener(new View.OnClickListener() {
      
      @Override
      public void onClick(View v) {
       ((MainActivity)getActivity()).popFragmentStack();
      }
    });
    
    return view;
  }
  
  private final MediaPlayer.OnPreparedListener prepareListener = new MediaPlayer.OnPreparedListener() {

    @Override
    public void onPrepared(MediaPlayer mp) {
      Log.d(Constants.TAG, "Video Prepared.");
      
    }
  };
  
  private final MediaPlayer.OnCompletionListener completeListener = new MediaPlayer.OnCompletionListener() {

    @Override
    public void onCompletion(MediaPlayer mp) {
     ((MainActivity)getActivity()).popFragmentStack();
    }
  };
  
  
  /**
   * Returning true marks every error as handled, so MediaPlayer does not go on to call the
   * completion listener and VideoView shows no error dialog of its own.
   */
  private final MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {
    
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
      
      switch (what) 
      {
          // stuck playback
          case Constants.MEDIA_ERROR_STUCK_PLAYBACK:
          {
              Log.d(Constants.TAG, "MEDIA_ERROR_STUCK_PLAYBACK");
              // With the completion listener gone, no later completion callback pops the stack;
              // the user leaves through Done.
              videoView.setOnCompletionListener(null);
              break;
          }
          case MediaPlayer.MEDIA_ERROR_UNKNOWN:
          {
              Log.d(Constants.TAG, "MEDIA_ERROR_UNKNOWN");
              videoView.setOnCompletionListener(null);
              break;
          }
          case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
          {
              Log.d(Constants.TAG, "MEDIA_ERROR_SERVER_DIED");
              videoView.setOnCompletionListener(null);
              break;
          }
          case MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK:
          {
              Log.d(Constants.TAG, "MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK");
              videoView.setOnCompletionListener(null);
              break;
          }
          default:
          {
              // Unlisted codes keep the completion listener attached, so a later completion can
              // still return to the previous screen.
              Log.d(Constants.TAG, "ERROR_DEFAULT" + what);
          }
      }  
      Log.d(Constants.TAG, "Removing Corrupted Campaign");
      return true;
    }
  };
  
  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) 
  {
    super.setUserVisibleHint(isVisibleToUser);
    // Landscape is requested only when the fragment becomes visible and is attached, because
    // getActivity() is null before attach; nothing here restores the earlier orientation.
    if (isVisibleToUser) 
    {
       Activity activity = getActivity();
       if (activity != null) 
       {
          activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
       }
    }
  }
  
  @Override
  public void onDestroyView() 
  {
    Configuration.currentLoadedScreen = callerClass;
    super.onDestroyView();
  }

  

}
