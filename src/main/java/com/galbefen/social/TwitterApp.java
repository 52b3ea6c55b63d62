/*
 * Runs Twitter's OAuth sign-in and status posting through twitter4j. The constructor loads any
 * token TwitterSession keeps. authorize either reports that account at once, or fetches a request
 * token on a worker thread, shows the authorization page in a WebView dialog and catches the
 * redirect to CALLBACK_URL. The verifier is then traded for an access token on another worker
 * thread and stored. The request token passes between those threads through a field. Results of
 * network work are posted to the main looper, and setListener must come before authorize, since
 * every path calls the listener.
 */
package com.galbefen.social;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.User;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;

/**
 * Signs in to Twitter with OAuth in a WebView dialog and posts statuses with the token that
 * TwitterSession keeps. Network calls run off the UI thread; the listener is told on the UI thread.
 */
public class TwitterApp {

	/** Where Twitter's sign-in page sends the browser back, with the verifier. */
	public static final String CALLBACK_URL = "fenvolin://twitter-callback";

	private final Activity activity;
	private final Twitter twitter;
	private final TwitterSession session;
	/**
	 * Bound to the main looper so that worker threads can hand their results back to the UI
	 * thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Written by the request-token thread and read later by the access-token thread that the
	 * dialog's redirect starts.
	 */
	private RequestToken requestToken;
	private TwDialogListener listener;

	public interface TwDialogListener {
		void onComplete(String value);

		void onError(String value);
	}

	public TwitterApp(Activity activity, String consumerKey, String consumerSecret) {
		this.activity = activity;
		session = new TwitterSession(activity);
		twitter = new TwitterFactory().getInstance();
		twitter.setOAuthConsumer(consumerKey, consumerSecret);
		AccessToken accessToken = session.getAccessToken();
		if (accessToken != null) {
			twitter.setOAuthAccessToken(accessToken);
		}
	}

	public void setListener(TwDialogListener listener) {
		this.listener = listener;
	}

	public boolean hasAccessToken() {
		return session.getAccessToken() != null;
	}

	public void resetAccessToken() {
		session.resetAccessToken();
		// Clears the token on the Twitter instance as well, so later calls no longer run as the
		// old account.
		twitter.setOAuthAccessToken(null);
	}

	/**
	 * With a kept token this reports onComplete at once; otherwise it asks for a request token and
	 * shows Twitter's sign-in page.
	 */
	public void authorize() {
		// On this path onComplete runs on the caller's thread, not posted, and receives the stored
		// user name.
		if (hasAccessToken()) {
			listener.onComplete(session.getUsername());
			return;
		}
		new Thread() {
			@Override
			public void run() {
				try {
					// This is a network call, so it runs on this worker thread and the dialog is
					// shown by posting back to the handler.
					requestToken = twitter.getOAuthRequestToken(CALLBACK_URL);
					final String url = requestToken.getAuthorizationURL();
					handler.post(new Runnable() {
						@Override
						public void run() {
							showLoginDialog(url);
						}
					});
				} catch (TwitterException e) {
					reportError(e.getMessage());
				}
			}
		}.start();
	}

	private void showLoginDialog(String url) {
		final Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		WebView webView = new WebView(activity);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String address) {
				// Other pages load in the WebView as usual; only the callback address is handled
				// here, and it is never loaded.
				if (!address.startsWith(CALLBACK_URL)) {
					return false;
				}
				dialog.dismiss();
				String verifier = Uri.parse(address).getQueryParameter("oauth_verifier");
				// A callback without oauth_verifier is reported as a cancelled sign-in.
				if (verifier == null) {
					listener.onError("Twitter sign-in was cancelled");
				} else {
					getAccessToken(verifier);
				}
				return true;
			}
		});
		dialog.setContentView(webView);
		dialog.show();
		webView.loadUrl(url);
	}

	private void getAccessToken(final String verifier) {
		new Thread() {
			@Override
			public void run() {
				try {
					AccessToken accessToken = twitter.getOAuthAccessToken(requestToken, verifier);
					// Fetches the account so its screen name can be stored with the token and
					// passed to onComplete.
					final User user = twitter.verifyCredentials();
					session.storeAccessToken(accessToken, user, verifier);
					handler.post(new Runnable() {
						@Override
						public void run() {
							listener.onComplete(user.getScreenName());
						}
					});
				} catch (TwitterException e) {
					reportError(e.getMessage());
				}
			}
		}.start();
	}

	private void reportError(final String message) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onError(message);
			}
		});
	}

	/**
	 * A network call on the calling thread that throws TwitterException on failure; it needs a
	 * token in place.
	 */
	public void updateStatus(String status) throws TwitterException {
		twitter.updateStatus(status);
	}
}
