/*
 * Wraps the Facebook SDK's active Session for a SocialMediaSupport fragment. It logs in and out,
 * fetches the current user, asks for publish rights, and posts a status or a photo, then reports
 * each outcome through the fragment's abstract callbacks. Session state changes arrive in
 * SessionStatusCallBack, which sends OPENED to login success, OPENED_TOKEN_UPDATED to the queued
 * publish work and CLOSED to logout success. The pendingAction field links a request to its later
 * callback: the request records what it wants, and the callback reads it and clears it. The
 * fragment's lifecycle events are forwarded here so the session keeps its listener and receives
 * the login activity's result.
 */
package com.galbefen.social;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionDefaultAudience;
import com.facebook.SessionLoginBehavior;
import com.facebook.SessionState;
import com.facebook.internal.SessionAuthorizationType;
import com.facebook.model.GraphUser;
import com.mitara.fenvolin.R;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class FacebookHelper {
    /**
     * Shown while the "me" request runs and dismissed at the start of its completion callback,
     * whatever the outcome.
     */
    ProgressDialog pd;
    /**
     * Sent with every new publish permission request; hasPublishPermission checks for the same
     * string.
     */
    private static final List<String> PERMISSIONS = Arrays.asList("publish_actions");
    /**
     * Read from resources in the constructor and used only when login has to build a new Session.
     */
    private String applicationId = null;
    private SessionDefaultAudience defaultAudience = SessionDefaultAudience.FRIENDS;
    private List<String> permissions = Collections.emptyList();
    /**
     * login opens the session for publish only when this equals PUBLISH; while it is null the
     * session is opened for read.
     */
    private SessionAuthorizationType authorizationType = null;
    private SessionLoginBehavior loginBehavior = SessionLoginBehavior.SSO_WITH_FALLBACK;
    /**
     * A single instance is registered in onStart, removed in onStop and passed to both open paths,
     * so removeCallback matches the instance that was added.
     */
    private Session.StatusCallback sessionStatusCallback = new SessionStatusCallBack();
    /**
     * Cached result of fetchUserInfo. It is reused instead of making a new request, supplies the
     * name for the logout dialog, and must be non-null before postStatus will post.
     */
    private GraphUser user = null;
    /**
     * handlePendingAction dispatches GET_PUBLISH_PERMISSIONS, POST_PHOTO and POST_STATUS_UPDATE.
     * GET_USER_INFO is read by facebookLogInSuccess and facebookLogoutSuccess.
     */
    private enum PendingAction {
        NONE,
        GET_USER_INFO,
        GET_PUBLISH_PERMISSIONS,
        POST_PHOTO,
        POST_STATUS_UPDATE
    }
    PendingAction pendingAction = PendingAction.NONE;
    public String className = "FacebookHelper";
    SocialMediaSupport fragment;

    /**
     * The constructor reads resources through the fragment, so the fragment must already be
     * attached.
     */
    public FacebookHelper(SocialMediaSupport fragment){
        this.fragment = fragment;
        applicationId = fragment.getResources().getString(R.string.fb_app_id);
        // fragment must be assigned before this call. The method returns false when fragment is
        // null, and any session callback it triggers forwards to fragment.
        initializeActiveSessionWithCachedToken();
    }

    /**
     * Routes fetched users through userInfoFetched, which clears pendingAction before the fragment
     * is told.
     */
    private UserInfoChangedCallback userInfoChangedCallback = new UserInfoChangedCallback() {
        @Override
        public void onUserInfoFetched(GraphUser user) {
            userInfoFetched(user);
        }
    };

    /**
     * Requires a non-null active session; SocialMediaSupport calls this only after sessionExists
     * returns true.
     */
    public void onStart(){
        Session.getActiveSession().addCallback(sessionStatusCallback);
    }

    public void onStop(){
        Session.getActiveSession().removeCallback(sessionStatusCallback);
    }

    /**
     * Passing the result to the session completes a login or permission request that opened an
     * activity, and that in turn fires sessionStatusCallback.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        Session.getActiveSession().onActivityResult(fragment.getActivity(), requestCode, resultCode, data);
    }

    public void onSaveInstanceState(Bundle outState){
        Session session = Session.getActiveSession();
        Session.saveSession(session, outState);
    }

    /**
     * Returns null when there is no active session.
     */
    public String getAccessToken(){
        Session session = getSession();
        return session != null ? session.getAccessToken() : null;
    }

    /**
     * Returns whether the active session is open. With no active session, it opens one from a
     * cached token and may show the login UI, since allowLoginUI is true. Returns false when
     * fragment is null or no session results.
     */
    private boolean initializeActiveSessionWithCachedToken() {
        boolean result = false;
        boolean value = false;
        if ( fragment != null ) {
            Session session = Session.getActiveSession();
            if ( session != null ) {
                result = session.isOpened();
            } else {
                // Get the application id
                String applicationId = fragment.getResources().getString(R.string.fb_app_id);
                if ( applicationId != null ) {
                    // Opens the active session, reusing a cached token if there is one
                    session = Session.openActiveSession(fragment.getActivity(), true, sessionStatusCallback);
                    if ( session != null ) {
                        value = session.isOpened();
                    }
                    result = value;
                }
            }
        }
        return result;
    }


    /**
     * Returns the active session only when it is opened. A session that exists but has not been
     * opened yet yields null.
     */
    public Session getOpenSession() {
        Session openSession = Session.getActiveSession();
        if ((openSession == null) || !openSession.isOpened()) {
            openSession = null;
        }
        return openSession;
    }


    public Session getSession() {
        return Session.getActiveSession();
    }


    public boolean openSessionExists() {
        return getOpenSession() != null;
    }


    public boolean sessionExists() {
        return getSession() != null;
    }


    /**
     * Replaces the list that login hands to the OpenRequest; the list is stored by reference.
     */
    public void setPermissions(List<String> perm){
        permissions = perm;
    }


    /**
     * Appends to whatever list object setPermissions last stored, so the caller's list changes as
     * well.
     */
    public void addPermissions(List<String> perm){
        permissions.addAll(perm);
    }


    public void addPermission(String perm){
        permissions.add(perm);
    }


    public void fetchUserInfo() {
        // Set before anything else. Until userInfoFetched resets it to NONE, facebookLogInSuccess
        // and facebookLogoutSuccess see it and fetch again or log in again instead of notifying
        // the fragment.
        pendingAction = PendingAction.GET_USER_INFO;
        final Session currentSession = getOpenSession();
        if (currentSession != null) {
            if (user == null) {
                // The last two arguments make the dialog indeterminate and cancelable.
                pd = ProgressDialog.show(fragment.getActivity(), "", "Please wait", true, true);
                // Retrieve user's information if we don't have it already
                Request request = Request.newMeRequest(currentSession,
                        new Request.GraphUserCallback() {

                            @Override
                            public void onCompleted(GraphUser me, Response response) {
                                pd.dismiss();
                                // Only apply the result if it succeeded and the session is still the open one
                                if (currentSession == getOpenSession() && response.getError() == null) {
                                    user = me;
                                    if (userInfoChangedCallback != null) {
                                        userInfoChangedCallback.onUserInfoFetched(user);
                                    }
                                }
                                // On error only the failure callback runs, and user keeps its
                                // earlier value.
                                if (response.getError() != null) {
                                    // Report the error
                                    userInfoFetchingFailed(response.getError().getException().getMessage());
                                }
                            }

                        });

                // Runs asynchronously; the UI continues, and onCompleted arrives later.
                Request.executeBatchAsync(request);
            } else if (userInfoChangedCallback != null) {
                userInfoChangedCallback.onUserInfoFetched(user);
            }
        } else {
            // With no open session the cache is cleared and a null user is reported, which also
            // resets pendingAction through userInfoFetched.
            user = null;
            if (userInfoChangedCallback != null) {
                userInfoChangedCallback.onUserInfoFetched(user);
            }
        }
    }


    /**
     * If a session is already open, success is reported at once. Otherwise the active session is
     * reused, or replaced when it is missing or closed, and opened with the stored audience,
     * permissions and behavior. The outcome arrives later through sessionStatusCallback.
     */
    public void  login(){

        Session openSession = getOpenSession();

        if (openSession == null) {

            Session currentSession = Session.getActiveSession();

            // A missing or closed session is replaced by a new one built with applicationId and
            // made the active session.
            if (currentSession == null || currentSession.getState().isClosed()) {
                Session session = new Session.Builder(fragment.getActivity()).setApplicationId(applicationId).build();
                Session.setActiveSession(session);
                currentSession = session;
            }

            if (!currentSession.isOpened()) {
                Session.OpenRequest openRequest = new Session.OpenRequest(fragment.getActivity());

                if (openRequest != null) {
                    openRequest.setDefaultAudience(defaultAudience);
                    openRequest.setPermissions(permissions);
                    openRequest.setLoginBehavior(loginBehavior);
                    openRequest.setCallback(sessionStatusCallback);

                    // Calling equals on the constant means a null authorizationType falls through
                    // to openForRead.
                    if (SessionAuthorizationType.PUBLISH.equals(authorizationType)) {
                        currentSession.openForPublish(openRequest);
                    } else {
                        currentSession.openForRead(openRequest);
                    }
                }
            }
        }else{
            facebookLogInSuccess();
        }
    }

    /**
     * Does nothing when no session is open, so no callback fires in that case. Otherwise the token
     * is cleared either at once or after the user confirms, and the resulting CLOSED state reaches
     * facebookLogoutSuccess.
     */
    public void logout(boolean confirmLogout){
        final Session session = getOpenSession();
        if (session != null) {
            if (!confirmLogout) {
                session.closeAndClearTokenInformation();
            } else {
                String logout = fragment.getResources().getString(R.string.com_facebook_loginview_log_out_action);
                String cancel = fragment.getResources().getString(R.string.com_facebook_loginview_cancel_action);
                String message;
                // String.format puts the fetched user's name into the resource string. Without a
                // named user, a generic message is shown.
                if (user != null && user.getName() != null) {
                    message = String.format(
                            fragment.getResources().getString(R.string.com_facebook_loginview_logged_in_as),
                            user.getName());
                } else {
                    message = fragment.getResources().getString(R.string.com_facebook_loginview_logged_in_using_facebook);
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
                builder.setMessage(message)
                        .setCancelable(true)
                        .setPositiveButton(logout, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                session.closeAndClearTokenInformation();
                            }
                        })
                        .setNegativeButton(cancel, null);
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            }
        }
    }


    /**
     * An exception takes precedence over the state. States other than OPENED, OPENED_TOKEN_UPDATED
     * and CLOSED are ignored.
     */
    private class SessionStatusCallBack implements Session.StatusCallback {
        @Override
        public void call(Session session, SessionState state, Exception exception) {
            if (exception != null) {
                facebookLogInFailure(exception.getMessage());
            } else {
                switch (state) {
                    case OPENED:
                        facebookLogInSuccess();
                        break;
                    case OPENED_TOKEN_UPDATED:
                        handlePendingAction();
                        break;
                    case CLOSED:
                        facebookLogoutSuccess();
                        break;
                    default:
                        break;
                }
            }
        }
    }


    /**
     * With no active session nothing happens and no callback fires. The action is stored before
     * the permission request, so the OPENED_TOKEN_UPDATED event that follows a grant can run it
     * through handlePendingAction.
     */
    private void performPublish(PendingAction action) {
        Session session = Session.getActiveSession();
        if (session != null) {
            pendingAction = action;
            if (hasPublishPermission()) {
                // We can do the action right away.
                handlePendingAction();
            } else {
                // We need to get new permissions, then complete the action when we get called back.
                session.requestNewPublishPermissions(new Session.NewPermissionsRequest(fragment, PERMISSIONS));
            }
        }
    }


    /**
     * Assumes an active session exists. When permission is granted, the token update reaches
     * handlePendingAction, which calls publishPermissionsAccepted.
     */
    public void requestPublishPermissions(){
        pendingAction = PendingAction.GET_PUBLISH_PERMISSIONS;
        Session session = Session.getActiveSession();
        session.requestNewPublishPermissions(new Session.NewPermissionsRequest(fragment, PERMISSIONS));
    }


    public void postStatus(String message){
        // Stored in a field because the post may only run after the permission round trip, when
        // postStatus() reads it.
        statusMessage = message;
        performPublish(PendingAction.POST_STATUS_UPDATE);
    }


    String statusMessage;
    Bitmap photo;

    public void postPhoto(Bitmap photo){
        this.photo = photo;
        performPublish(PendingAction.POST_PHOTO);
    }


    /**
     * Returns false when there is no active session, or when the granted permissions lack
     * "publish_actions".
     */
    public boolean hasPublishPermission() {
        Session session = Session.getActiveSession();
        return session != null && session.getPermissions().contains("publish_actions");
    }


    /**
     * pendingAction is reset before dispatching, so a second token update does not repeat the
     * post. For example, POST_PHOTO calls postPhoto() once, and pendingAction is already NONE when
     * it runs.
     */
    private void handlePendingAction() {
        PendingAction previouslyPendingAction = pendingAction;
        pendingAction = PendingAction.NONE;

        switch (previouslyPendingAction) {
            case GET_PUBLISH_PERMISSIONS:
                publishPermissionsAccepted();
                break;
            case POST_PHOTO:
                postPhoto();
                break;
            case POST_STATUS_UPDATE:
                postStatus();
                break;
            case NONE:
                break;
        }
    }


    private void postStatus() {
        // Unlike postPhoto, this also needs a fetched user. Without one, the permission failure
        // message is reported even if publish permission is held.
        if (user != null && hasPublishPermission()) {
            Request request = Request.newStatusUpdateRequest(Session.getActiveSession(), statusMessage,
                    new Request.Callback() {
                        @Override
                        public void onCompleted(Response response) {
                            if (response.getError() != null) {
                                statusUpdateFailure(response.getError().getException().getMessage());
                            } else {
                                statusUpdatedSuccessfully();
                            }
                        }
                    });
            request.executeAsync();
        } else {
            statusUpdateFailure("You do not have publish permissions");
        }
    }


    private void postPhoto() {
        if (hasPublishPermission()) {
            // Uploads the bitmap saved by the public postPhoto.
            Request request = Request.newUploadPhotoRequest(Session.getActiveSession(), photo,
                    new Request.Callback() {
                        @Override
                        public void onCompleted(Response response) {
                            if (response.getError() != null) {
                                photoPostingFailed(response.getError().getException().getMessage());
                            } else {
                                photoPostedSuccessfully();
                            }
                        }
                    });
            request.executeAsync();
        } else {
            photoPostingFailed("You do not have publish permissions");
        }
    }


    public void facebookLogInSuccess(){
        // While a user fetch is pending, a newly opened session resumes that fetch instead of
        // reporting login success.
        if (pendingAction == PendingAction.GET_USER_INFO){
            fetchUserInfo();
        }else{
            fragment.facebookLoginSuccess();
        }
    }

    public void facebookLogInFailure(String message){
        fragment.facebookLoginFailure(message);
    }

    public void facebookLogoutSuccess(){
        // While a user fetch is pending, a close triggers a fresh login instead of a logout
        // report.
        if (pendingAction == PendingAction.GET_USER_INFO){
            login();
        }else{
            fragment.facebookLogoutSuccess();
        }
    }

    public void facebookLogoutFailure(String message){
        fragment.facebookLogoutFailure(message);
    }

    /**
     * A callback method, called when User info has been fetched
     */
    public void userInfoFetched(GraphUser user) {
        // Clearing here ends the GET_USER_INFO state, so later OPENED and CLOSED events reach the
        // fragment again.
        pendingAction = PendingAction.NONE;
        fragment.userInfoFetched(user);
    }

    public void userInfoFetchingFailed(String message){
        fragment.userInfoFetchingFailed(message);
    }

    public void statusUpdatedSuccessfully(){
        fragment.statusUpdatedSuccessfully();
    }

    public void statusUpdateFailure(String message){
        fragment.statusUpdateFailure(message);
    }

    public void photoPostedSuccessfully(){
        fragment.photoPostedSuccessfully();
    }

    public void photoPostingFailed(String message){
        fragment.photoPostingFailed(message);
    }

    public void publishPermissionsAccepted(){
        fragment.publishPermissionsAccepted();
    }

    /**
     * Receives the user, or null when no session is open, each time fetchUserInfo completes
     * without an error.
     */
    public interface UserInfoChangedCallback {
        void onUserInfoFetched(GraphUser user);
    }
}
