/*
 * Drives the photo flows through the UI and checks where the paths end up. It covers the camera
 * and gallery buttons on a log entry's add-photo screen, and the Pictures tab, which lists files
 * from the BEMedia folder under the public Pictures directory. Before each test, mountStorage
 * reports external storage as mounted and registers DeviceMediaStore. A test sets
 * DeviceMediaStore.pickedPath before a gallery pick and reads scannedPath after a capture.
 * Activity results go back through answer, and the stored paths are read from entry(0).photos.
 */
package com.fenvolin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galbefen.common.Configuration;
import com.mitara.fenvolin.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;

/** Photos on an entry from the camera and the gallery, and the Pictures screen. */
public class PhotosTest extends AppTestBase {

	private File mediaDir;

	@Before
	public void mountStorage() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		DeviceMediaStore.register();
		// The camera's output file must have this folder as its parent, and the Pictures screen
		// lists only the files the tests write here.
		mediaDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "BEMedia");
	}

	/**
	 * Sends only ACTION_DOWN at (1,1) with no ACTION_UP, so it reaches views that react to the
	 * press itself, such as the side selector, rather than to a click.
	 */
	private void touch(int id) {
		long t = SystemClock.uptimeMillis();
		find(id).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
	}

	/**
	 * Opens entry (0, 0) and its fourth action, then asserts that AddPhotoFragment is loaded,
	 * because the camera and gallery buttons belong to that screen.
	 */
	private void openAddPhoto() {
		start();
		openLogEntry(0, 0);
		tapAction(3);
		assertEquals("AddPhotoFragment", Configuration.currentLoadedScreen);
	}

	@Test
	public void cameraPhotoIsStoredOnTheChosenSideAndPreviewed() throws IOException {
		openAddPhoto();
		click(R.id.camera);
		Intent capture = shadowOf(activity).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		// The capture request must carry EXTRA_OUTPUT so that the camera writes to a file the app
		// chose; that file's path is then read back from DeviceMediaStore.scannedPath.
		assertNotNull(capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		File output = new File(DeviceMediaStore.scannedPath);
		assertEquals(mediaDir, output.getParentFile());
		// Names take the form IMG__<exercise>_<day>_…, the same form the Pictures screen parses
		// back (see the Core_4 test). No side is tapped here, so the photo is expected on the
		// front.
		assertTrue(output.getName(), output.getName().startsWith("IMG__Assault course_0_"));

		// The file has to exist before the OK result so that the preview can decode a non-null
		// bitmap from it.
		writePhoto(output);
		answer(capture, Activity.RESULT_OK, null);
		assertEquals(output.getPath(), entry(0).photos.front);
		BitmapDrawable preview = (BitmapDrawable) ((ImageView) find(R.id.selectedImg)).getBackground();
		assertNotNull(preview.getBitmap());
	}

	@Test
	public void galleryPickStoresTheMediaStorePathAndRemoveClearsOnlyThatSide() {
		DeviceMediaStore.pickedPath = "/sdcard/DCIM/gym.jpg";
		openAddPhoto();
		// Set by hand so that the later remove can show the front side is left untouched.
		entry(0).photos.front = "/sdcard/front.jpg";
		touch(R.id.backSide);
		// Touching the back side selects side 2.
		assertEquals(2, Configuration.selectedPhotoSide);
		click(R.id.gallery);
		Intent pick = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		assertEquals("image/jpeg", pick.getType());

		// A picker whose provider answers no row leaves the side as it was.
		answer(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://com.example.cloud/photo/3")));
		assertEquals("", entry(0).photos.back);
		click(R.id.gallery);
		pick = shadowOf(activity).getNextStartedActivity();
		// A media-store URI resolves to DeviceMediaStore.pickedPath, which is stored on the
		// selected back side.
		answer(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		assertEquals(DeviceMediaStore.pickedPath, entry(0).photos.back);

		// Remove acts only on the selected side, so back becomes "" and front keeps its path.
		click(R.id.remove);
		assertEquals("", entry(0).photos.back);
		assertEquals("/sdcard/front.jpg", entry(0).photos.front);
	}

	@Test
	public void picturesScreenListsTheSavedPhotosWithExerciseAndDay() throws IOException {
		// Only the exercise and day are read from the name: IMG__Core_4_… gives the caption "
		// Core\n   Days 4", and everything after the day is left out.
		writePhoto(new File(mediaDir, "IMG__Core_4_20261217_101010.jpg"));
		start();
		tab(R.id.meetNowBtn);
		assertEquals("PicturesFragment", Configuration.currentLoadedScreen);
		ListView list = find(R.id.picturesList);
		assertEquals(1, list.getAdapter().getCount());
		TextView caption = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.text);
		assertEquals("   Core\n   Days 4", caption.getText().toString());
	}

	/**
	 * Two full start/finish cycles run in one process. With two files on disk, the list must still
	 * show 2 rows on the second run, not 4.
	 */
	@Test
	public void picturesListsEachPhotoOnceAfterAStartInTheSameProcess() throws IOException {
		writePhoto(new File(mediaDir, "IMG__Core_4_1.jpg"));
		writePhoto(new File(mediaDir, "IMG__Core_5_2.jpg"));
		for (int run = 0; run < 2; run++) {
			start();
			tab(R.id.meetNowBtn);
			assertEquals(2, ((ListView) find(R.id.picturesList)).getAdapter().getCount());
			pressBack();
			assertTrue(activity.isFinishing());
			// The activity is finished and destroyed before the next start(), so each run builds
			// the screen from scratch.
			controller.pause().stop().destroy();
		}
	}
}
