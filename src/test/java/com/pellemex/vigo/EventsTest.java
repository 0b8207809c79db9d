/*
 * Robolectric tests of the private and public event lists: their rows, the risk filter buttons,
 * pull to refresh, very long lists and a server that cannot be reached. DrillTest shares its
 * static helpers. loadedList waits for rows, row builds one row through the adapter, imageOf and
 * colourOf read drawables back, and assertLongListScrolls grows a data list in place and then
 * scrolls through it.
 */
package com.pellemex.vigo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.pellemex.vigo.fragments.TabsFragmentActivity;
import com.pellemex.vigo.pages.AllEvents;
import com.pellemex.vigo.pages.MyEvents;
import com.pellemex.vigo.servercommunication.JSONArrayParser;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class EventsTest extends VigoHost {

	/** The list once it shows rows and the loads under way are done. */
	static ListView loadedList(TabsFragmentActivity tabs, int id) throws Exception {
		final ListView list = (ListView) tabs.findViewById(id);
		waitFor(() -> list.getCount() > 0);
		settle();
		return list;
	}

	static View row(ListView list, int position) {
		// Passing null as convertView makes the adapter build a fresh row, so the test never reads
		// a recycled one.
		return list.getAdapter().getView(position, null, list);
	}

	static int imageOf(View row, int id) {
		// Robolectric's shadow records the resource id the drawable came from, so tests can
		// compare it with R.drawable values.
		return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	static int colourOf(View row, int id) {
		// The view's background must be a ColorDrawable; any other background fails with a
		// ClassCastException.
		return ((ColorDrawable) row.findViewById(id).getBackground()).getColor();
	}

	static void layOut(ListView list) {
		// An exact 480 by 800 size gives the list a fixed viewport, so its visible positions are
		// defined without a real window.
		list.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(800, MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
	}

	/**
	 * Has the page show each loaded row 301 times, then scrolls the list to its last row and back
	 * to the top, laying its rows out each time.
	 */
	static <T> void assertLongListScrolls(List<T> contents, Runnable show, ListView list, int rows) {
		// The copy makes the loop add only the originally loaded rows, not the growing list
		// itself. The original plus 300 copies gives 301 times as many rows, so 2 rows become 602
		// and 3 become 903.
		List<T> loaded = new ArrayList<T>(contents);
		for (int times = 0; times < 300; times++)
			contents.addAll(loaded);
		show.run();
		assertEquals(rows, list.getCount());
		// setSelection only records the target. The layout pass that follows moves the list there
		// before the visible positions are read.
		list.setSelection(rows - 1);
		layOut(list);
		assertEquals(rows - 1, list.getLastVisiblePosition());
		list.setSelection(0);
		layOut(list);
		assertEquals(0, list.getFirstVisiblePosition());
	}

	@Test
	public void myEventsListThePrivateEventsAndFilterThemByRisk() throws Exception {
		TabsFragmentActivity tabs = login("dana", "dana123");
		ListView list = loadedList(tabs, R.id.myevents_list);
		assertEquals(3, list.getCount());
		View row = row(list, 0);
		assertEquals("תלונות על השירות", text(row, R.id.myeventslistrow_title));
		assertEquals("גל תלונות ברשת", text(row, R.id.myeventslistrow_text));
		assertEquals("02.11.2026", text(row, R.id.myeventslistrow_date));
		assertEquals("זוהה כסיכון ב- 09:10 02.11.26", text(row, R.id.myeventslistrow_riskdate));
		assertEquals("פורסם לאחרונה ב- פורום צרכנים", text(row, R.id.myeventslistrow_lastaddvertisedate));
		assertEquals("2", text(row, R.id.myeventslistrow_numitems));
		assertEquals("Likes", text(row, R.id.myeventslistrow_index1name));
		assertEquals("12", text(row, R.id.myeventslistrow_index1val));
		assertEquals(R.drawable.allevent_icon_risk_yellow, imageOf(row, R.id.myeventslistrow_riskimg));
		// The first event is a yellow-risk event: its risk icon and its side line colour agree.
		assertEquals(Color.parseColor("#e3d701"), colourOf(row, R.id.myeventslistrow_line));

		// The red filter leaves one event. Orange then replaces it, and tapping orange a second
		// time clears the filter back to all three events.
		tabs.findViewById(R.id.myevents_riskimgred).performClick();
		assertEquals(1, list.getCount());
		assertEquals("דליפת מידע", text(row(list, 0), R.id.myeventslistrow_title));
		assertEquals(R.drawable.allevent_icon_risk_red, imageOf(row(list, 0), R.id.myeventslistrow_riskimg));
		tabs.findViewById(R.id.myevents_riskimgorange).performClick();
		assertEquals("כתבה במהדורה", text(row(list, 0), R.id.myeventslistrow_title));
		tabs.findViewById(R.id.myevents_riskimgorange).performClick();
		assertEquals(3, list.getCount());
	}

	@Test
	public void aRiskLevelWithNoEventsSaysSo() throws Exception {
		// This user's first event has an empty last-published line, and none of the user's events
		// is at yellow risk.
		TabsFragmentActivity tabs = login("noa", "noa789");
		ListView list = loadedList(tabs, R.id.myevents_list);
		assertEquals("", text(row(list, 0), R.id.myeventslistrow_lastaddvertisedate));
		tabs.findViewById(R.id.myevents_riskimgyellow).performClick();
		assertEquals(0, list.getCount());
		assertEquals(View.VISIBLE, tabs.findViewById(R.id.emptyText).getVisibility());
		// An empty filter result shows the empty text and hides the progress bar.
		assertEquals(View.GONE, tabs.findViewById(R.id.progressBarLayout).getVisibility());
		assertEquals("לא נמצאו אירועים", text(tabs.getWindow().getDecorView(), R.id.emptyText));
	}

	@Test
	public void allEventsListThePublicEvents() throws Exception {
		TabsFragmentActivity tabs = login("dana", "dana123");
		((android.widget.TabWidget) tabs.findViewById(android.R.id.tabs)).getChildAt(1).performClick();
		ListView list = loadedList(tabs, R.id.allevents_list);
		assertEquals(3, list.getCount());
		assertEquals("השקת מוצר", text(row(list, 0), R.id.alleventslistrow_title));
		assertEquals(Color.parseColor("#e3d701"), colourOf(row(list, 0), R.id.alleventslistrow_line));
		// The orange filter leaves only the one orange public event.
		tabs.findViewById(R.id.allevents_riskimgorange).performClick();
		assertEquals(1, list.getCount());
		assertEquals("שביתה בנמל", text(row(list, 0), R.id.alleventslistrow_title));
		assertEquals(R.drawable.allevent_icon_risk_orang, imageOf(row(list, 0), R.id.alleventslistrow_riskimg));

		final ListAdapter before = list.getAdapter();
		pull(tabs.findViewById(R.id.ptr_layout));
		// The pull reloads all three events, so the orange filter does not survive a refresh.
		waitFor(() -> list.getAdapter() != before && list.getCount() == 3);
	}

	@Test
	public void aPullReloadsMyEventsOncePerPull() throws Exception {
		TabsFragmentActivity tabs = login("dana", "dana123");
		final ListView list = loadedList(tabs, R.id.myevents_list);
		tabs.findViewById(R.id.myevents_riskimgred).performClick();
		// Two pulls in a row check that each pull installs a new adapter and brings the red filter
		// back to all three events.
		for (int pulls = 0; pulls < 2; pulls++) {
			final ListAdapter before = list.getAdapter();
			pull(tabs.findViewById(R.id.ptr_layout));
			waitFor(() -> list.getAdapter() != before && list.getCount() == 3);
		}
		// After the pulls, the red button's background colour is 0, which is fully transparent.
		assertEquals(0, ((ColorDrawable) tabs.findViewById(R.id.myevents_riskimgred).getBackground()).getColor());
	}

	@Test
	public void listsOfOverFiveHundredEventsScrollBothWays() throws Exception {
		TabsFragmentActivity tabs = login("dana", "dana123");
		MyEvents myEvents = (MyEvents) tabs.getSupportFragmentManager().findFragmentByTag("MyEvents");
		// Three events repeated 301 times give 903 rows.
		assertLongListScrolls(mainevents.DataPull.contents, () -> myEvents.StartAdapterWithFilter(0, 0),
				loadedList(tabs, R.id.myevents_list), 903);

		((android.widget.TabWidget) tabs.findViewById(android.R.id.tabs)).getChildAt(1).performClick();
		AllEvents allEvents = (AllEvents) tabs.getSupportFragmentManager().findFragmentByTag("AllEvents");
		// The public tab reuses the same contents list that the first call already grew, so 903
		// holds again only if the list holds three events when it is copied.
		assertLongListScrolls(mainevents.DataPull.contents, () -> allEvents.StartAdapterWithFilter(0, 0),
				loadedList(tabs, R.id.allevents_list), 903);
	}

	@Test
	public void withNoServerTheListSaysSo() throws Exception {
		login("dana", "dana123");
		serverDown();
		// The contents list is emptied, so any rows shown after the new start could only come from
		// a new load, and that load fails.
		mainevents.DataPull.contents.clear();
		MainActivity main = startApp();
		TabsFragmentActivity tabs = launch(shadowOf(main).getNextStartedActivity());
		waitFor(() -> tabs.findViewById(R.id.emptyText).getVisibility() == View.VISIBLE);
		assertEquals("בעיה בחיבור לשרת", text(tabs.getWindow().getDecorView(), R.id.emptyText));
		// With the server down, the parser returns null instead of throwing.
		assertNull(new JSONArrayParser().getJSONFromUrl(tabs, SharedData.GetEventsUrl, "dana", "dana123", "null", "Get_Events"));
	}
}
