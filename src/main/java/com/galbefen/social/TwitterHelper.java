/*
 * Bridges a fragment to a Twitter client built from key and secret string resources. Login results
 * from the registered listener, logout, and status-post outcomes are each passed on to a matching
 * fragment method. Posting runs on a new thread behind a progress dialog and reports back only
 * through mHandler, which dismisses the dialog and picks the callback. The fragment must be
 * attached, since its activity and resources are read here.
 */
package com.galbefen.social;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.mitara.fenvolin.R;

public class TwitterHelper   
{	  
    /**
     * Holds only the dialog from the latest shareOnTwitter call; mHandler dismisses whatever is
     * stored here when a result arrives.
     */
    ProgressDialog pd; 
    SocialMediaSupport fragment;
  
    public TwitterHelper(SocialMediaSupport fragment)
    { 
        this.fragment = fragment; 
        
        mTwitter = new TwitterApp(fragment.getActivity(), fragment.getResources().getString(R.string.twitter_key), fragment.getResources().getString(R.string.twitter_secret));          
        // The listener field is initialized at its declaration, before this constructor body runs,
        // so a non-null listener is registered here.
        mTwitter.setListener(mTwLoginDialogListener); 
    }
    
    public boolean isSessionValid()
    {
    	return mTwitter.hasAccessToken();
    }
    
    public void logout()
    {
    	mTwitter.resetAccessToken();    	
    	twitterLoggedOut();
    }
 
    public void login()
    {
    	mTwitter.authorize(); 
    }
    
    private TwitterApp mTwitter;
 
    public void shareOnTwitter(final String msg)
    {       
        // Indeterminate and cancelable, so the user can close it while the post is still running;
        // the worker thread still reports its result when done.
        pd = ProgressDialog.show(fragment.getActivity(), "Please Wait..", "Updating status ...", true, true);
          
        new Thread()
        {
            @Override
			public void run()
            {
                // 1 = posted, 0 = failed
                int what = 1;

                try
                {
                    mTwitter.updateStatus(msg);
                }
                catch(Exception e)
                {  
                    what = 0;
                    Log.e("ERROR", String.valueOf(e.getMessage()));
                }
                
                // The result code travels in Message.what, where handleMessage reads it; the
                // dialog and fragment are never touched from this worker thread.
                mHandler.sendMessage(mHandler.obtainMessage(what));
            }
            
        }.start();  
    }
      
    /**
     * Created without a Looper, so it binds to the thread that constructs this helper; construct
     * on the UI thread so handleMessage can dismiss the dialog and call the fragment there.
     */
    private Handler mHandler = new Handler(){ 
        @Override
        public void handleMessage(Message msg)
        {
            pd.dismiss();
    
            if(msg.what == 0)
            	twitterStatusPostingFailed();
            else
            	twitterStatusPosted();
        }
    };
  
    public void showDialog(int id)
    { 
        String message = null;
        
        // Any id other than 0 or 1 leaves message null.
        switch(id)
        {
	        case 0:
	            message = "Failed to post to Twitter... Please try again.";
	            break; 
	        case 1: 
	            message = "Twitter Post Successful.";
	            break;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());

        builder.setMessage(message)
        .setCancelable(false)
        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        
        builder.create().show();
    } 
  
    private final TwitterApp.TwDialogListener mTwLoginDialogListener = new TwitterApp.TwDialogListener()
    {
        @Override
		public void onComplete(String value)
        {
            twitterLoggedIn();
        }
 
        @Override
		public void onError(String value)
        {
        	twitterLogInFailed(value);
        }
    };

    public void twitterLoggedIn()
    {
    	fragment.twitterLoggedIn();    	
    }
    
    public void twitterLogInFailed(String message)
    {
    	fragment.twitterLogInFailed(message);
    }
   
    public void twitterLoggedOut()
    {
    	fragment.twitterLoggedOut();
    }
    
    public void twitterStatusPosted()
    {
    	fragment.twitterStatusPosted();
    }
    
    public void twitterStatusPostingFailed()
    {
    	fragment.twitterStatusPostingFailed();
    } 
}
