/*
 * Checks user management on the Settings tab through the usersList adapter. Helpers find a user's
 * row by name, build a fresh row view and read its check icon. The active user is read from
 * BEExerciseDataCenter's selectedActiveUser. The tests show that typing a name alone adds the user
 * and makes them active.
 */
package com.fenvolin;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.galbefen.common.Configuration;
import com.mitara.fenvolin.R;
import com.mitara.galbefen.datacenter.BEExerciseDataCenter;

import org.junit.Test;

/** Users on the Settings screen. */
public class SettingsTest extends AppTestBase {

	private ListView users() {
		return find(R.id.usersList);
	}

	/**
	 * Scans the adapter items in order and returns the first index whose item equals the name. If
	 * none matches, it throws an AssertionError that names the missing user.
	 */
	private int rowOf(String name) {
		for (int i = 0; i < users().getAdapter().getCount(); i++) {
			if (name.equals(users().getAdapter().getItem(i))) {
				return i;
			}
		}
		throw new AssertionError("no row for " + name);
	}

	private View row(String name) {
		// A null convertView makes the adapter build a new row, so the row reflects the adapter's
		// current state.
		return users().getAdapter().getView(rowOf(name), null, users());
	}

	private int checkBox(String name) {
		return rowIcon(row(name));
	}

	private String activeUserId() {
		return BEExerciseDataCenter.getInstance(activity).selectedActiveUser.userID;
	}

	/**
	 * No button is pressed: setting the text and idling is enough for the user to be added, as the
	 * next assertions show.
	 */
	private void addUser(String name) {
		((EditText) find(R.id.noteEdit)).setText(name);
		idle();
	}

	@Test
	public void typedNameBecomesTheActiveUserAndTappingAnotherSwitches() {
		start();
		tab(R.id.settingsBtn);
		assertEquals("SettingsFragment", Configuration.currentLoadedScreen);
		assertEquals(1, users().getAdapter().getCount());
		assertEquals(R.drawable.checked_box, checkBox("Baller-X-treme"));

		addUser("Sam");
		// The default user is BEUser1 and the newly added user gets BEUser2.
		assertEquals("BEUser2", activeUserId());
		assertEquals("", ((EditText) find(R.id.noteEdit)).getText().toString());
		assertEquals(2, users().getAdapter().getCount());
		assertEquals(R.drawable.checked_box, checkBox("Sam"));
		assertEquals(R.drawable.unchecktextbox, checkBox("Baller-X-treme"));

		clickRow(users(), rowOf("Baller-X-treme"));
		assertEquals("BEUser1", activeUserId());
		assertEquals(R.drawable.checked_box, checkBox("Baller-X-treme"));
	}

	@Test
	public void deletingAUserFallsBackToTheFirstUserWhoHasNoDeleteIcon() {
		start();
		tab(R.id.settingsBtn);
		addUser("Sam");
		// The first user's delete icon is invisible, so the fallback after a deletion always has a
		// user to land on.
		assertEquals(View.INVISIBLE, row("Baller-X-treme").findViewById(R.id.deleteIcon).getVisibility());
		View delete = row("Sam").findViewById(R.id.deleteIcon);
		assertEquals(View.VISIBLE, delete.getVisibility());

		delete.performClick();
		idle();
		assertEquals("BEUser1", activeUserId());
		assertEquals(1, users().getAdapter().getCount());

		// The Log tab still loads ExerciseFragment after the active user is deleted.
		tab(R.id.logBtn);
		assertEquals("ExerciseFragment", Configuration.currentLoadedScreen);
	}
}
