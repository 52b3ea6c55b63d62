package com.fenvolin;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.facebook.Session;
import com.galbefen.bean.UserState;
import com.galbefen.common.Configuration;
import com.mitara.fenvolin.R;
import com.mitara.galbefen.datacenter.BEExerciseDataCenter;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;

/**
 * Starts MainActivity as a user would and drives its screens; resets the app's process-wide state
 * first, as a new process would have it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected ActivityController<MainActivity> controller;
	protected MainActivity activity;

	@Before
	public void resetProcessState() throws Exception {
		Field instance = BEExerciseDataCenter.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		Configuration.currentLoadedScreen = "";
		Configuration.mediaPath = "";
		Configuration.photoMediaPath = "";
		Configuration.selectedLogIndex = 0;
		Configuration.isExerciseLog = false;
		Configuration.selectedPhotoSide = 0;
		Configuration.selectedExerciseLogDetails = null;
		Session.setActiveSession(null);
		Field facebookContext = Session.class.getDeclaredField("staticContext");
		facebookContext.setAccessible(true);
		facebookContext.set(null, null);
	}

	protected MainActivity start() {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		idle();
		return activity;
	}

	protected static void idle() {
		shadowOf(getMainLooper()).idle();
	}

	/** The view of the screen now shown in fragContainer. */
	@SuppressWarnings("unchecked")
	protected <T extends View> T find(int id) {
		return (T) activity.getSupportFragmentManager().findFragmentById(R.id.fragContainer).getView().findViewById(id);
	}

	protected void click(int id) {
		find(id).performClick();
		idle();
	}

	protected void tab(int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	protected void pressBack() {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle();
	}

	/** The other app covers this one and answers; this one comes back with the answer, as on a device. */
	protected void answer(Intent request, int resultCode, Intent data) {
		controller.pause().stop().restart();
		shadowOf(activity).receiveResult(request, resultCode, data);
		controller.resume();
		idle();
	}

	protected static void writePhoto(File file) throws IOException {
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	protected static void clickRow(ListView list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
		idle();
	}

	/** Taps a row of the Log screen: the section's header counts as a list position. */
	protected void openLogEntry(int week, int day) {
		clickRow(logList(), week * 7 + 1 + day);
	}

	/** Taps one of the six actions of the entry that is open. */
	protected void tapAction(int action) {
		clickRow((ListView) find(R.id.detailsList), action);
	}

	protected ListView logList() {
		return (ListView) ((android.view.ViewGroup) find(R.id.exerciseView)).getChildAt(0);
	}

	/** The drawable that a row's completeIcon shows. */
	protected static int rowIcon(View row) {
		return shadowOf(row.findViewById(R.id.completeIcon).getBackground()).getCreatedFromResId();
	}

	protected UserState entry(int index) {
		return BEExerciseDataCenter.getInstance(activity).selectedActiveUser.userStateList.get(index);
	}
}
