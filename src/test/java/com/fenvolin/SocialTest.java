/*
 * Tests sharing from the Social tab, whose list has two rows: row 0 is Facebook and row 1 is
 * Twitter. Both post a progress line counted from entries whose cellstatus is 1; for example,
 * entries 2 and 3 give "completed 2 of 24". Twitter talks to TwitterStandIn on the
 * twitter.stub.port port and signs in through a dialog's WebView, whose redirect the test follows
 * by hand. Facebook sessions are opened with tokens from token, and login results are built by
 * reflection. Posts then fail to reach Facebook, so the tests read the toasts, waiting for
 * background work with waitFor.
 */
package com.fenvolin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.Session;
import com.galbefen.common.Configuration;
import com.galbefen.social.TwitterApp;
import com.galbefen.social.TwitterSession;
import com.mitara.fenvolin.R;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

import standin.TwitterStandIn;

/** The Social tab shares a photo and the log's progress. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SocialTest extends AppTestBase {

	private void openSocial() {
		start();
		tab(R.id.socialBtn);
		assertEquals("SocialSharingFragment", Configuration.currentLoadedScreen);
		// Asserts that both share rows are present, since later taps address them by index.
		assertEquals(2, ((ListView) find(R.id.shareOptions)).getAdapter().getCount());
	}

	/** Waits for the app's background work to reach the UI thread. */
	private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
		// Polls at most 600 times, 50 ms apart, for about 30 s, idling between checks so that
		// posted UI work can run. The final assert fails the test on a timeout instead of letting
		// it hang.
		for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			idle();
		}
		assertTrue(done.getAsBoolean());
	}

	@Test
	public void galleryPhotoIsPreviewedLeavesTheLogAloneAndGoesToTheShareSheet() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The media store and a real file on disk let the gallery pick resolve to a photo that can
		// be decoded.
		DeviceMediaStore.register();
		File photo = new File(Environment.getExternalStorageDirectory(), "DCIM/gym.png");
		writePhoto(photo);
		DeviceMediaStore.pickedPath = photo.getPath();
		start();
		openLogEntry(0, 0);
		tapAction(3);
		// Marking entry 0 as done makes the shared text "completed 1 of 24".
		entry(0).cellstatus = 1;
		tab(R.id.socialBtn);

		click(R.id.gallery);
		Intent pick = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		answer(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/9")));
		assertEquals(photo.getPath(), Configuration.photoMediaPath);
		assertNotNull(((ImageView) find(R.id.selectedImg)).getDrawable());
		// A gallery pick on the Social tab sets only Configuration.photoMediaPath; the entry's
		// front photo stays "".
		assertEquals("", entry(0).photos.front);

		click(R.id.nativeShare);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("Baller-X-treme has completed 1 of 24 workouts", share.getStringExtra(Intent.EXTRA_TEXT));
		// The photo is attached as a file Uri of the picked path.
		assertEquals(Uri.fromFile(photo), share.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	/** Taps Twitter and waits for its sign-in page. */
	private WebView twitterSignInPage() throws InterruptedException {
		clickRow((ListView) find(R.id.shareOptions), 1);
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		// The sign-in WebView is taken as the first child of the dialog's content view.
		return (WebView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
	}

	@Test
	public void twitterSignsInThroughItsPageAndPostsTheProgressWithTheKeptToken() throws Exception {
		// Integer.getInteger returns null when twitter.stub.port is unset, and unboxing that null
		// throws, so the property must be set for the run.
		TwitterStandIn twitter = new TwitterStandIn(Integer.getInteger("twitter.stub.port")).start();
		try {
			openSocial();
			entry(2).cellstatus = 1;
			entry(3).cellstatus = 1;
			WebView page = twitterSignInPage();
			// The sign-in page sends the browser on to the app's callback, as the WebView would follow.
			HttpURLConnection signIn = (HttpURLConnection) new URL(shadowOf(page).getLastLoadedUrl()).openConnection();
			// Redirects are turned off so that the Location header, which carries the token and
			// verifier, can be read and handed to the app.
			signIn.setInstanceFollowRedirects(false);
			assertEquals(302, signIn.getResponseCode());
			// Returning true means the app takes the callback URL itself and goes on to exchange
			// the verifier for an access token.
			assertTrue(page.getWebViewClient().shouldOverrideUrlLoading(page, signIn.getHeaderField("Location")));

			waitFor(() -> "Posted to Twitter".equals(ShadowToast.getTextOfLatestToast()));
			TwitterSession session = new TwitterSession(activity);
			assertNotNull(session.getAccessToken());
			// The access token and screen name are kept in the TwitterSession that the app stored.
			assertEquals(TwitterStandIn.SCREEN_NAME, session.getUsername());
			assertEquals(Arrays.asList("Baller-X-treme has completed 2 of 24 workouts"), twitter.statuses());

			// The toast is reset so that waitFor cannot match the first post's toast.
			ShadowToast.reset();
			entry(4).cellstatus = 1;
			clickRow((ListView) find(R.id.shareOptions), 1);
			waitFor(() -> "Posted to Twitter".equals(ShadowToast.getTextOfLatestToast()));
			assertEquals("Baller-X-treme has completed 3 of 24 workouts", twitter.statuses().get(1));
			// The second post reuses the kept token, so no sign-in dialog is left showing.
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		} finally {
			// The server is stopped even when the test fails, which frees the port for the next
			// test.
			twitter.stop();
		}
	}

	@Test
	public void twitterSignInRefusedByTwitterIsReportedAndKeepsNoToken() throws Exception {
		TwitterStandIn twitter = new TwitterStandIn(Integer.getInteger("twitter.stub.port")).start();
		try {
			openSocial();
			WebView page = twitterSignInPage();
			page.getWebViewClient().shouldOverrideUrlLoading(page, TwitterApp.CALLBACK_URL + "?oauth_token=x&oauth_verifier=forged");
			waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Twitter sign-in failed"));
			assertNull(new TwitterSession(activity).getAccessToken());
			assertTrue(twitter.statuses().isEmpty());
		} finally {
			twitter.stop();
		}
	}

	@Test
	public void facebookSignsInWhenNoTokenIsKept() {
		openSocial();
		clickRow((ListView) find(R.id.shareOptions), 0);
		ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals("com.facebook.LoginActivity", login.intent.getComponent().getClassName());
		// With no kept token, tapping Facebook starts LoginActivity for a result.
		assertEquals(64206, login.requestCode);
	}

	/** Facebook's sign-in can't be had here: the session is handed a token with these permissions. */
	private static AccessToken token(String... permissions) {
		return AccessToken.createFromExistingAccessToken("token", null, null, AccessTokenSource.TEST_USER, Arrays.asList(permissions));
	}

	private void choosePhoto() throws IOException {
		// The photo is placed in the app's files folder and its path put straight into
		// Configuration.photoMediaPath, the same field a gallery pick sets.
		File photo = new File(activity.getFilesDir(), "gym.png");
		writePhoto(photo);
		Configuration.photoMediaPath = photo.getPath();
	}

	@Test
	public void facebookPostWithAKeptTokenReportsThatFacebookCannotBeReached() throws Exception {
		openSocial();
		Session.openActiveSessionWithAccessToken(activity, token("publish_actions"), null);
		clickRow((ListView) find(R.id.shareOptions), 0);
		// The token already holds publish_actions, so no login is started.
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
		clickRow((ListView) find(R.id.shareOptions), 0);
		// A second tap with no photo chosen is refused with a toast.
		assertEquals("Choose a photo to share first", ShadowToast.getTextOfLatestToast());

		choosePhoto();
		clickRow((ListView) find(R.id.shareOptions), 0);
		// With a photo the post is attempted and fails because Facebook can't be reached.
		waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Facebook photo post failed"));
	}

	/** Taps Facebook until LoginActivity is started to ask for publish_actions. */
	private Intent askToPublish() {
		clickRow((ListView) find(R.id.shareOptions), 0);
		Intent login = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals("com.facebook.LoginActivity", login.getComponent().getClassName());
		return login;
	}

	@Test
	public void facebookAnswersToThePublishPermissionRequestReachTheSession() throws Exception {
		openSocial();
		// This token has only email, so a post has to ask for publish_actions first.
		Session.openActiveSessionWithAccessToken(activity, token("email"), null);
		choosePhoto();
		clickRow((ListView) find(R.id.shareOptions), 0);

		answer(askToPublish(), Activity.RESULT_CANCELED, null);
		// A cancelled permission request is reported as a failed sign-in.
		assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Facebook sign-in failed: "));

		Intent login = askToPublish();
		// createTokenResult is not public, hence the reflection and setAccessible. The result is
		// built from the login intent's own "request" extra plus a token that grants
		// publish_actions, and is returned under LoginActivity's result key.
		Method tokenResult = Class.forName("com.facebook.AuthorizationClient$Result").getDeclaredMethod("createTokenResult",
				Class.forName("com.facebook.AuthorizationClient$AuthorizationRequest"), AccessToken.class);
		tokenResult.setAccessible(true);
		Object granted = tokenResult.invoke(null, login.getSerializableExtra("request"), token("email", "publish_actions"));
		answer(login, Activity.RESULT_OK, new Intent().putExtra("com.facebook.LoginActivity:Result", (Serializable) granted));
		// The toast shows that the new permission reached the session and a post was attempted.
		waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Facebook photo post failed"));
	}
}
