/*
 * An abstract support fragment that creates a FacebookHelper or a TwitterHelper on request and
 * exposes thin facebook and twitter methods that delegate to them. Subclasses implement the
 * abstract callbacks, which the helpers call with each login, logout, fetch and posting outcome.
 * The lifecycle overrides forward to the Facebook helper only when it exists and an active session
 * exists.
 */
package com.galbefen.social;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.facebook.model.GraphUser;

import java.util.ArrayList;
import java.util.List;

/*
* This class implements Facebook and Twitter functionality.
* USAGE:
* extend this fragment and call the add support method of the network you want to enable.
* facebookLoginSuccess / facebookLoginFailure, facebookLogoutSuccess, facebookLogoutFailure, userInfoFetched
* userInfoFetchingFailed, statusUpdatedSuccessfully, statusUpdateFailure, photoPostedSuccessfully, photoPostingFailed
* publishPermissionsAccepted callbacks will be called accordingly. */
public abstract class SocialMediaSupport extends Fragment{

    /**
     * Stays null until facebookAddSupport runs, and the facebook methods dereference it without a
     * check; twHelper likewise needs twitterAddSupport first.
     */
    FacebookHelper fbHelper = null;
    TwitterHelper twHelper;

    public String className = "SocialMediaSupport";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // This guard is required because FacebookHelper.onStart and onStop call methods on the
        // active session without a null check.
        if ( fbHelper != null && fbHelper.sessionExists() ) {
            fbHelper.onStart();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if ( fbHelper != null && fbHelper.sessionExists() ) {
            fbHelper.onStop();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding lets a login or permission activity's result reach the Facebook session.
        if ( fbHelper != null && fbHelper.sessionExists() ) {
            fbHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if ( fbHelper != null && fbHelper.sessionExists() ) {
            fbHelper.onSaveInstanceState(outState);
        }
    }


    /**
     * The helper's constructor may already open a session from a cached token. The permissions set
     * afterwards therefore apply to later login calls, not to that first open.
     */
    public void facebookAddSupport() {
        fbHelper = new FacebookHelper(this);
        // A mutable list, so the helper's addPermission can append to it later.
        List<String> permissions = new ArrayList<>();
        permissions.add("email");
        permissions.add("user_location");
        permissions.add("user_birthday");
        fbHelper.setPermissions(permissions);
    }


    public boolean facebookIsSessionValid(){
        // True only when the active session is opened.
        return fbHelper.getOpenSession() != null;
    }


    public void facebookLogout(boolean confirmLogout){
        fbHelper.logout(confirmLogout);
    }


    public void facebookLogin(){
        fbHelper.login();
    }


    public abstract void facebookLoginSuccess();


    public abstract void facebookLoginFailure(String message);


    public abstract void facebookLogoutSuccess();


    public abstract void facebookLogoutFailure(String message);


    public abstract void userInfoFetched(GraphUser user);


    public abstract void userInfoFetchingFailed(String message);


    public abstract void statusUpdatedSuccessfully();


    public abstract void statusUpdateFailure(String message);


    public abstract void photoPostedSuccessfully();


    public abstract void photoPostingFailed(String message);


    public abstract void publishPermissionsAccepted();


    public void facebookGetUserInfo(){
        fbHelper.fetchUserInfo();
    }


    public void facebookRequestPublishPermissions(){
        fbHelper.requestPublishPermissions();
    }


    public void facebookPostStatus(String message){
        fbHelper.postStatus(message);
    }


    public void facebookPostPhoto(Bitmap photo){
        fbHelper.postPhoto(photo);
    }


    public void twitterAddSupport(){
        twHelper = new TwitterHelper(this);
    }


    public void twitterLogin(){
        twHelper.login();
    }


    public void twitterLogout(){
        twHelper.logout();
    }


    public void twitterPostStatus(String message){
        twHelper.shareOnTwitter(message);
    }


    public abstract void twitterLoggedIn();


    public abstract void twitterLoggedOut();


    public abstract void twitterLogInFailed(String message);


    public abstract void twitterStatusPosted();


    public abstract void twitterStatusPostingFailed();
}
