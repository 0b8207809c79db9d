/*
 * Checks the visit log the app sends to the test server: opening each tab, an event and one of its
 * items adds an entry "user: screen detail", where a tab with nothing opened gives "null" as the
 * detail.
 */
package com.pellemex.vigo;

import android.widget.TabWidget;

import com.pellemex.vigo.fragments.TabsFragmentActivity;

import org.junit.Test;

public class VisitsTest extends VigoHost {

	void assertVisited(String visit) throws Exception {
		// Waits because visits are reported in the background; the entry must match exactly,
		// Hebrew titles included.
		waitFor(() -> server.visits.contains("dana: " + visit));
	}

	@Test
	public void everyScreenReportsItsVisit() throws Exception {
		TabsFragmentActivity tabs = login("dana", "dana123");
		assertVisited("MyEvents null");
		EventsTest.row(DrillTest.openEvent(tabs, R.id.myevents_list, 1, 2), 1).performClick();
		assertVisited("MyEvents-Event כתבה על מחירים");
		assertVisited("MyEvents-Item כתבה על מחירים-מערכת האתר-הכתבה המלאה באתר");
		// Two back presses close the item and then the event, back to the tab's list.
		tabs.onBackPressed();
		tabs.onBackPressed();

		TabWidget widget = (TabWidget) tabs.findViewById(android.R.id.tabs);
		widget.getChildAt(1).performClick();
		assertVisited("AllEvents null");
		EventsTest.row(DrillTest.openEvent(tabs, R.id.allevents_list, 0, 1), 0).performClick();
		assertVisited("AllEvents-Event השקה בתערוכה");
		assertVisited("AllEvents-Item השקה בתערוכה-יעל שמיר-רשמים מהתערוכה");
		tabs.onBackPressed();
		tabs.onBackPressed();

		widget.getChildAt(0).performClick();
		assertVisited("Hypometer null");
	}
}
