package com.fenvolin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import com.galbefen.common.Configuration;
import com.galbefen.social.TwitterSession;
import com.mitara.fenvolin.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;

import standin.TwitterStandIn;

/** Job 11: the Social tab shares a photo and the log's progress. */
public class SocialTest extends AppTestBase {

	private void openSocial() {
		start();
		tab(R.id.socialBtn);
		assertEquals("SocialSharingFragment", Configuration.currentLoadedScreen);
		assertEquals(2, ((ListView) find(R.id.shareOptions)).getAdapter().getCount());
	}

	/** Waits for the app's background work to reach the UI thread. */
	private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			idle();
		}
		assertTrue(done.getAsBoolean());
	}

	@Test
	public void galleryPhotoIsPreviewedLeavesTheLogAloneAndGoesToTheShareSheet() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		DeviceMediaStore.register();
		File photo = new File(Environment.getExternalStorageDirectory(), "DCIM/gym.png");
		writePhoto(photo);
		DeviceMediaStore.pickedPath = photo.getPath();
		start();
		openLogEntry(0, 0);
		clickRow((ListView) find(R.id.detailsList), 3);
		entry(0).cellstatus = 1;
		tab(R.id.socialBtn);

		click(R.id.gallery);
		Intent pick = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		answer(pick, new Intent().setData(Uri.parse("content://media/external/images/media/9")));
		assertEquals(photo.getPath(), Configuration.photoMediaPath);
		assertNotNull(((ImageView) find(R.id.selectedImg)).getDrawable());
		assertEquals("", entry(0).photos.front);

		click(R.id.nativeShare);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("Baller-X-treme has completed 1 of 24 workouts", share.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals(Uri.fromFile(photo), share.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void twitterSignsInThroughItsPageAndPostsTheProgress() throws Exception {
		TwitterStandIn twitter = new TwitterStandIn(Integer.getInteger("twitter.stub.port")).start();
		try {
			openSocial();
			entry(2).cellstatus = 1;
			entry(3).cellstatus = 1;
			clickRow((ListView) find(R.id.shareOptions), 1);
			waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());

			// The sign-in page sends the browser on to the app's callback, as the WebView would follow.
			WebView page = (WebView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
			HttpURLConnection signIn = (HttpURLConnection) new URL(shadowOf(page).getLastLoadedUrl()).openConnection();
			signIn.setInstanceFollowRedirects(false);
			assertEquals(302, signIn.getResponseCode());
			assertTrue(page.getWebViewClient().shouldOverrideUrlLoading(page, signIn.getHeaderField("Location")));

			waitFor(() -> "Posted to Twitter".equals(ShadowToast.getTextOfLatestToast()));
			TwitterSession session = new TwitterSession(activity);
			assertNotNull(session.getAccessToken());
			assertEquals(TwitterStandIn.SCREEN_NAME, session.getUsername());
			assertEquals(java.util.Arrays.asList("Baller-X-treme has completed 2 of 24 workouts"), twitter.statuses());
		} finally {
			twitter.stop();
		}
	}

	@Test
	public void facebookRowStartsFacebookSignIn() {
		openSocial();
		clickRow((ListView) find(R.id.shareOptions), 0);
		ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals("com.facebook.LoginActivity", login.intent.getComponent().getClassName());
		assertEquals(64206, login.requestCode);
	}
}
