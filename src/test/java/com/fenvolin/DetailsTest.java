/*
 * Drives a log entry's details screen through AppTestBase. Each test opens an entry from the Log
 * list and taps its action rows, then checks both the screen shown, through
 * Configuration.currentLoadedScreen, and that entry's stored UserState. Entry indexes count six
 * per week, while Log list positions count seven, header included. So week 2 day 4 is entry 16 but
 * list position 19.
 */
package com.fenvolin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.galbefen.common.Configuration;
import com.galbefen.common.Utils;
import com.mitara.fenvolin.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The entry's six actions, the workout video, the note and the done mark. */
public class DetailsTest extends AppTestBase {

	/**
	 * The order matters: tapAction and detailsRow index the action rows by this position.
	 */
	private static final String[] ACTIONS = { "Begin Workout", "Add Weight", "Add Measurements", "Add Photo", "Add Note", "Tap to complete" };

	private View detailsRow(int position) {
		ListView list = find(R.id.detailsList);
		// The row is built fresh from the adapter, so it shows the entry's state at the time of
		// the call.
		return list.getAdapter().getView(position, null, list);
	}

	@Test
	public void logRowOpensTheSixActionsOfThatEntry() {
		start();
		openLogEntry(2, 4);
		assertEquals("AddDetailsFragment", Configuration.currentLoadedScreen);
		// selectedLogIndex counts six entries per week, with no headers.
		assertEquals(2 * 6 + 4, Configuration.selectedLogIndex);
		assertEquals("_Core_4", Configuration.selectedExerciseLogDetails);
		for (int i = 0; i < 6; i++) {
			assertEquals(ACTIONS[i], ((TextView) detailsRow(i).findViewById(R.id.titleTxt)).getText().toString());
		}
	}

	@Test
	public void beginWorkoutPlaysTheDaysVideoAndADayOffPlaysNothing() {
		start();
		// Week 1 day 2 is entry 1 * 6 + 2 = 8, which the beginstatus check below reads.
		openLogEntry(1, 2);
		tapAction(0);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(VideoActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("https://videos.example/Strength%202.mp4", started.getStringExtra("url"));
		assertEquals(1, entry(8).beginstatus);
		assertEquals(R.drawable.video1, rowIcon(detailsRow(0)));

		// The captured intent is replayed into a real VideoActivity to check that the address
		// reached the VideoView.
		VideoActivity video = Robolectric.buildActivity(VideoActivity.class, started).setup().get();
		assertEquals("https://videos.example/Strength%202.mp4", shadowOf((VideoView) video.findViewById(R.id.myvideoview)).getVideoPath());

		// An empty url is the day-off case, and the VideoView is then left with no path.
		Intent dayOff = new Intent(activity, VideoActivity.class).putExtra("url", "");
		VideoActivity restDay = Robolectric.buildActivity(VideoActivity.class, dayOff).setup().get();
		assertNull(shadowOf((VideoView) restDay.findViewById(R.id.myvideoview)).getVideoPath());
	}

	@Test
	public void beginWorkoutScreenPlaysAndDoneStepsBack() {
		start();
		openLogEntry(0, 0);
		// Loads the workout screen directly, with AddDetailsFragment as the screen that doneBtn
		// returns to.
		Utils.loadBeginWorkoutFragment(activity, "https://videos.example/Core%202.mp4", "AddDetailsFragment");
		idle();
		assertEquals("BeginWorkOutFragment", Configuration.currentLoadedScreen);
		assertEquals("https://videos.example/Core%202.mp4", shadowOf((VideoView) find(R.id.videoView)).getVideoPath());
		click(R.id.doneBtn);
		assertEquals("AddDetailsFragment", Configuration.currentLoadedScreen);
	}

	@Test
	public void noteIsSavedShownAgainKeptOnEmptySaveAndClearedByTrash() {
		start();
		openLogEntry(0, 1);
		tapAction(4);
		assertEquals("AddNoteFragment", Configuration.currentLoadedScreen);
		((EditText) find(R.id.noteEdit)).setText("easy day");
		click(R.id.saveBtn);
		assertEquals("AddDetailsFragment", Configuration.currentLoadedScreen);
		assertEquals("easy day", entry(1).notes.text);
		assertEquals(R.drawable.notes, rowIcon(detailsRow(4)));

		tapAction(4);
		// noteStatus reads 1 once a note has been saved.
		assertEquals(1, entry(1).noteStatus);
		assertEquals("easy day", ((EditText) find(R.id.noteEdit)).getText().toString());
		((EditText) find(R.id.noteEdit)).setText("");
		click(R.id.saveBtn);
		assertEquals("easy day", entry(1).notes.text);

		tapAction(4);
		click(R.id.trashBtn);
		assertEquals("", entry(1).notes.text);
		assertEquals("", ((EditText) find(R.id.noteEdit)).getText().toString());
	}

	@Test
	public void tapToCompleteTogglesTheDoneMarkShownOnTheLog() {
		start();
		openLogEntry(3, 5);
		tapAction(5);
		// 3 * 6 + 5 = 23, the last of the 24 entries.
		assertEquals(1, entry(3 * 6 + 5).cellstatus);
		assertEquals(R.drawable.checked_box, rowIcon(detailsRow(5)));

		pressBack();
		ListView log = logList();
		// The same entry's Log row is at 3 * 7 + 1 + 5 = 27, the last list position.
		View row = log.getAdapter().getView(3 * 7 + 1 + 5, null, log);
		assertEquals(R.drawable.checked_box, rowIcon(row));

		// A second tap on the same action clears the done mark.
		openLogEntry(3, 5);
		tapAction(5);
		assertEquals(0, entry(3 * 6 + 5).cellstatus);
	}
}
