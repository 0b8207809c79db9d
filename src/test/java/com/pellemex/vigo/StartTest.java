/*
 * Checks MainActivity's start: the EULA dialog on the first launch, that accepting it is
 * remembered while refusing or cancelling closes the app and asks again next time, and that a user
 * already logged in goes straight to the tabs.
 */
package com.pellemex.vigo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import com.pellemex.vigo.fragments.TabsFragmentActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class StartTest extends VigoHost {

	static MainActivity launchMain() {
		// Without the reset, getLatestDialog would still return a dialog from an earlier launch;
		// after it, null means this launch showed none.
		ShadowDialog.reset();
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@Test
	public void eulaShowsUntilAccepted() {
		MainActivity main = launchMain();
		AlertDialog eula = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(eula.isShowing());
		assertEquals(main.getString(R.string.eula_title), shadowOf(eula).getTitle());
		clickDialogButton(AlertDialog.BUTTON_POSITIVE);
		assertFalse(main.isFinishing());

		// A second launch after accepting shows no dialog at all.
		launchMain();
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void refusingOrLeavingTheEulaClosesTheApp() {
		MainActivity main = launchMain();
		clickDialogButton(AlertDialog.BUTTON_NEGATIVE);
		assertTrue(main.isFinishing());

		main = launchMain();
		// Cancelling stands for leaving the dialog with the back key; idle lets the cancel handler
		// run before isFinishing is read.
		ShadowDialog.getLatestDialog().cancel();
		idle();
		assertTrue(main.isFinishing());
		// Refusing is not remembered: the next launch shows the dialog again.
		assertTrue(launchMain() != null && ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void aLoggedInUserGoesStraightToTheTabs() throws Exception {
		login("dana", "dana123");
		MainActivity main = launchMain();
		assertNull(ShadowDialog.getLatestDialog());
		// The login screen starts the tabs and finishes without showing anything.
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(TabsFragmentActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(main.isFinishing());
	}
}
