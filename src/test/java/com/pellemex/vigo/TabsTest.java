/*
 * Checks the tab screen opened after login: it starts on MyEvents with the selected tab drawn
 * taller, swaps fragments in realtabcontent when a tab is clicked, keeps the selected tab when
 * recreated, and asks before logging out. The "isLoggedToVigo" preferences and the shortcut
 * broadcasts show what the tabs record on the side.
 */
package com.pellemex.vigo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TabWidget;

import com.pellemex.vigo.fragments.TabsFragmentActivity;
import com.pellemex.vigo.pages.AllEvents;
import com.pellemex.vigo.pages.Hypometer;
import com.pellemex.vigo.pages.MyEvents;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class TabsTest extends VigoHost {

	static boolean isLogged() {
		// The flag the tabs set on login and clear on logout; false when never written.
		return preferences("isLoggedToVigo").getBoolean("isLogged", false);
	}

	static Class<?> shown(TabsFragmentActivity tabs) {
		// Runs the main looper first, so a pending fragment transaction from a tab click has been
		// committed before the lookup.
		idle();
		return tabs.getSupportFragmentManager().findFragmentById(R.id.realtabcontent).getClass();
	}

	/**
	 * The selected tab is 120 high and the other two are 100, read from the layout params of the
	 * three tab indicators.
	 */
	static void assertTall(TabsFragmentActivity tabs, int selected) {
		TabWidget widget = (TabWidget) tabs.findViewById(android.R.id.tabs);
		for (int i = 0; i < 3; i++)
			assertEquals(i == selected ? 120 : 100, widget.getChildAt(i).getLayoutParams().height);
	}

	static long shortcutsInstalled() {
		List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		return broadcasts.stream().filter(i -> "com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction())).count();
	}

	@Test
	public void theTabsOpenOnMyEventsAndSwitch() throws Exception {
		TabsFragmentActivity tabs = login("dana", "dana123");
		assertEquals(MyEvents.class, shown(tabs));
		// MyEvents is shown first, and it is the tab at index 2.
		assertTall(tabs, 2);
		// The shadow lines go in above each tab.
		assertEquals(4, ((ViewGroup) tabs.findViewById(R.id.tabsLayout)).getChildCount());
		assertTrue(isLogged());
		// Opening the tabs installs one launcher shortcut, and reopening them below leaves the
		// count at one.
		assertEquals(1, shortcutsInstalled());

		TabWidget widget = (TabWidget) tabs.findViewById(android.R.id.tabs);
		widget.getChildAt(0).performClick();
		assertEquals(Hypometer.class, shown(tabs));
		assertTall(tabs, 0);
		widget.getChildAt(1).performClick();
		assertEquals(AllEvents.class, shown(tabs));
		assertTall(tabs, 1);
		assertEquals(4, ((ViewGroup) tabs.findViewById(R.id.tabsLayout)).getChildCount());
		widget.getChildAt(2).performClick();
		assertEquals(MyEvents.class, shown(tabs));

		launch(new Intent(tabs, TabsFragmentActivity.class));
		assertEquals(1, shortcutsInstalled());
	}

	@Test
	public void aRecreatedScreenKeepsItsTabSelected() throws Exception {
		// Built by hand, without login, to keep the controller that recreate needs.
		Intent intent = started(pressLogin("dana", "dana123"));
		ActivityController<TabsFragmentActivity> controller = Robolectric.buildActivity(TabsFragmentActivity.class, intent).setup();
		((TabWidget) controller.get().findViewById(android.R.id.tabs)).getChildAt(1).performClick();
		// recreate goes through saving and restoring state; the selected tab, index 1, must
		// survive it.
		TabsFragmentActivity tabs = controller.recreate().get();
		assertEquals(AllEvents.class, shown(tabs));
		assertTall(tabs, 1);
	}

	@Test
	public void logoutAsksFirst() throws Exception {
		TabsFragmentActivity tabs = login("dana", "dana123");
		tabs.findViewById(R.id.imageButton1).performClick();
		// The negative answer keeps the user logged in and the screen open.
		clickDialogButton(AlertDialog.BUTTON_NEGATIVE);
		assertFalse(tabs.isFinishing());
		assertTrue(isLogged());

		tabs.findViewById(R.id.imageButton1).performClick();
		clickDialogButton(AlertDialog.BUTTON_POSITIVE);
		assertTrue(tabs.isFinishing());
		assertFalse(isLogged());
		// The positive answer clears the flag, finishes the tabs and goes back to MainActivity.
		assertEquals(MainActivity.class.getName(), shadowOf(tabs).getNextStartedActivity().getComponent().getClassName());
	}
}
