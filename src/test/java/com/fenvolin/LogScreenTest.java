/*
 * Checks the Log screen built at start: four week headers, each followed by six named entries with
 * done boxes. It also checks that the pinned header follows scrolling, that log data survives a
 * destroy and a reset of process state, and how Back behaves. List positions count seven per week,
 * header first, while entries count six. So position week * 7 + 1 + day matches entry week * 6 +
 * day.
 */
package com.fenvolin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galbefen.common.Configuration;
import com.mitara.fenvolin.R;
import com.mitara.galbefen.datacenter.BEExerciseDataCenter;

import org.junit.Test;

/** The Log screen at start, keeping the log across starts, and the Back key. */
public class LogScreenTest extends AppTestBase {

	private static final String[] NAMES = { "Assault course", "Day Off", "Strength & \n conditioning", "Day Off", "Core", "Fit Test" };

	private View logRow(int position) {
		ListView list = logList();
		return list.getAdapter().getView(position, null, list);
	}

	@Test
	public void startShowsFourWeeksOfSixEntriesWithTheirDoneBoxes() {
		start();
		assertEquals("ExerciseFragment", Configuration.currentLoadedScreen);
		// Four weeks of one header plus six entries give 28 positions.
		assertEquals(28, logList().getAdapter().getCount());
		for (int week = 0; week < 4; week++) {
			assertEquals("Week " + (week + 1), ((TextView) logRow(week * 7)).getText().toString());
			for (int day = 0; day < 6; day++) {
				View row = logRow(week * 7 + 1 + day);
				assertEquals(NAMES[day], ((TextView) row.findViewById(R.id.titleTxt)).getText().toString());
				assertEquals(R.drawable.unchecktextbox, rowIcon(row));
			}
		}
		// Entry 9 is week 1 day 3, at list position 7 + 1 + 3 = 11; the row is built after the
		// change, so it must show the new state.
		entry(9).cellstatus = 1;
		assertEquals(R.drawable.checked_box, rowIcon(logRow(7 + 1 + 3)));
	}

	@Test
	public void pinnedHeaderFollowsTheSectionAtTheTop() {
		start();
		// Child 1 of the HeaderListView is the pinned header frame; child 0 is the list.
		FrameLayout pinned = (FrameLayout) ((android.view.ViewGroup) find(R.id.exerciseView)).getChildAt(1);
		assertEquals("Week 1", ((TextView) pinned.getChildAt(0)).getText().toString());
		// Position 17 falls in week 3, which spans positions 14 to 20, so the pinned header must
		// switch to that week.
		logList().setSelection(2 * 7 + 3);
		idle();
		assertEquals("Week 3", ((TextView) pinned.getChildAt(0)).getText().toString());
	}

	@Test
	public void onPauseKeepsTheLogForTheNextStart() throws Exception {
		start();
		entry(3).cellstatus = 1;
		entry(5).notes.text = "legs tired";
		entry(7).photos.left = "/sdcard/Pictures/BEMedia/IMG__Core_4_1.jpg";
		// These changes exist only in memory; after the activity is destroyed and the process
		// state reset, only what was stored can bring them back.
		controller.pause().stop().destroy();

		resetProcessState();
		start();
		assertEquals(1, entry(3).cellstatus);
		assertEquals("legs tired", entry(5).notes.text);
		assertEquals("/sdcard/Pictures/BEMedia/IMG__Core_4_1.jpg", entry(7).photos.left);
		// A photo side that was never set comes back as an empty string.
		assertEquals("", entry(7).photos.front);
		assertEquals("BEUser1", BEExerciseDataCenter.getInstance(activity).selectedActiveUser.userID);
		// Entry 3 is week 0 day 3, at list position 1 + 3.
		assertEquals(R.drawable.checked_box, rowIcon(logRow(1 + 3)));
	}

	@Test
	public void backClosesTopScreensAndStepsBackFromDeeperOnes() {
		start();
		openLogEntry(0, 0);
		assertEquals("AddDetailsFragment", Configuration.currentLoadedScreen);
		pressBack();
		assertEquals("ExerciseFragment", Configuration.currentLoadedScreen);
		// Back from a deeper screen returns to the Log without finishing; Back on the Log then
		// finishes the activity.
		assertFalse(activity.isFinishing());

		pressBack();
		assertTrue(activity.isFinishing());
	}
}
