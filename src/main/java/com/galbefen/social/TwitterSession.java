/*
 * Persists one Twitter login in a private preferences file and reads it back. storeAccessToken
 * writes the token, secret, user details and verifier in one commit, resetAccessToken clears the
 * same six keys, and the getters read them one by one. getAccessToken rebuilds a token only when
 * both token and secret are present.
 */
package com.galbefen.social;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import twitter4j.User;
import twitter4j.auth.AccessToken;

public class TwitterSession {
	private SharedPreferences sharedPref;
	/**
	 * One editor is obtained at construction and reused for every write; each write method ends
	 * with commit, which saves synchronously.
	 */
	private SharedPreferences.Editor editor;

	private static final String TWEET_AUTH_KEY = "auth_key";
	private static final String TWEET_AUTH_SECRET_KEY = "auth_secret_key";
	private static final String TWEET_USER_NAME = "user_name";
	private static final String TWEET_SCREEN_NAME = "screen_name";
	private static final String TWEET_USER_ID = "user_id";
	private static final String TWEET_VERIFIER = "verifier";

	private static final String SHARED = "Twitter_Preferences";

	public TwitterSession(Context context) {
		sharedPref = context.getSharedPreferences(SHARED, Context.MODE_PRIVATE);
		editor = sharedPref.edit();
	}

	public void storeAccessToken(AccessToken accessToken, User user,
			String verifier) {
		Log.e(TWEET_USER_NAME, user.getName());
		Log.e(TWEET_SCREEN_NAME, user.getScreenName());
		// The numeric id becomes a String by concatenation because every value here is stored with
		// putString.
		Log.e(TWEET_USER_ID, user.getId() + "");

		editor.putString(TWEET_AUTH_KEY, accessToken.getToken());
		editor.putString(TWEET_AUTH_SECRET_KEY, accessToken.getTokenSecret());
		editor.putString(TWEET_USER_NAME, user.getName());
		editor.putString(TWEET_SCREEN_NAME, user.getScreenName());
		editor.putString(TWEET_USER_ID, user.getId() + "");
		editor.putString(TWEET_VERIFIER, verifier);
		editor.commit();
	}

	public void resetAccessToken() {
		// Putting null removes the key, so after this getAccessToken returns null and the other
		// getters fall back to an empty string.
		editor.putString(TWEET_AUTH_KEY, null);
		editor.putString(TWEET_AUTH_SECRET_KEY, null);
		editor.putString(TWEET_USER_NAME, null);
		editor.putString(TWEET_SCREEN_NAME, null);
		editor.putString(TWEET_USER_ID, null);
		editor.putString(TWEET_VERIFIER, null);
		editor.commit();
	}

	public String getFirstName() {
		String name = sharedPref.getString(TWEET_USER_NAME, "");
		String firstName = "";
		// Splits on single spaces: "Ada Lovelace" gives "Ada", while a one-word name or no stored
		// name gives an empty string.
		if (name.split(" ").length > 1)
			firstName = name.split(" ")[0];

		return firstName;
	}

	public String getLastName() {
		String name = sharedPref.getString(TWEET_USER_NAME, "");
		String lastName = "";
		// Takes the second word only: "Mary Ann Smith" yields "Ann", and a one-word name yields an
		// empty string.
		if (name.split(" ").length > 1)
			lastName = name.split(" ")[1];

		return lastName;
	}

	public String getUsername() {
		return sharedPref.getString(TWEET_SCREEN_NAME, "");
	}

	public String getUserId() {
		return sharedPref.getString(TWEET_USER_ID, "");
	}

	public String getToken() {
		return sharedPref.getString(TWEET_AUTH_KEY, "");
	}

	public String getSecret() {
		return sharedPref.getString(TWEET_AUTH_SECRET_KEY, "");
	}

	public String getVerifier() {
		return sharedPref.getString(TWEET_VERIFIER, "");
	}

	public AccessToken getAccessToken() {

		// Defaults to null here, unlike the empty-string defaults of the other getters, so a
		// missing key can be told apart from a stored value.
		String token = sharedPref.getString(TWEET_AUTH_KEY, null);
		String secret = sharedPref.getString(TWEET_AUTH_SECRET_KEY, null);

		if (token != null && secret != null) {
			return new AccessToken(token, secret);
		} else {
			return null;
		}
	}
}
