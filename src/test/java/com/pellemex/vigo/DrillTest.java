/*
 * Robolectric tests of the drill-down screens. Opening an event from the private or public list
 * shows its items, and an item opens either its page or media in another app. The pages also
 * share, show their link and log out. The static helpers build on EventsTest's list helpers and
 * the host's waiting helpers, and every test logs in as the same user first.
 */
package com.pellemex.vigo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabWidget;
import android.widget.TextView;

import com.pellemex.vigo.fragments.TabsFragmentActivity;
import com.pellemex.vigo.pages.AllEventsDrill;
import com.pellemex.vigo.pages.AllEventsItem;
import com.pellemex.vigo.pages.MyEventsDrill;
import com.pellemex.vigo.pages.MyEventsItem;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class DrillTest extends VigoHost {

	/** Opens the event at that position of the list, and waits for its items. */
	static ListView openEvent(TabsFragmentActivity tabs, int list, int position, int items) throws Exception {
		EventsTest.row(EventsTest.loadedList(tabs, list), position).performClick();
		idle();
		// The drill list to read follows from the list the event came from: the private list opens
		// the private drill, and any other list opens the public one.
		final ListView drill = (ListView) top(tabs).getView().findViewById(
				list == R.id.myevents_list ? R.id.myeventsdrill_list : R.id.alleventsdrill_list);
		// The wait holds until the caller's exact item count shows, for example 2 for the first
		// private event, so a partly filled list is never returned.
		waitFor(() -> drill.getCount() == items);
		return drill;
	}

	static View page(TabsFragmentActivity tabs) {
		return top(tabs).getView();
	}

	/**
	 * Taps the page's imageButton1 and confirms the dialog. It then checks that the login is gone,
	 * the tabs activity is finishing and MainActivity is the next activity started.
	 */
	static void assertLogsOut(TabsFragmentActivity tabs) {
		page(tabs).findViewById(R.id.imageButton1).performClick();
		clickDialogButton(AlertDialog.BUTTON_POSITIVE);
		assertFalse(TabsTest.isLogged());
		assertTrue(tabs.isFinishing());
		assertEquals(MainActivity.class.getName(), shadowOf(tabs).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void anEventOpensItsItems() throws Exception {
		TabsFragmentActivity tabs = login("dana", "dana123");
		ListView items = openEvent(tabs, R.id.myevents_list, 0, 2);
		assertTrue(top(tabs) instanceof MyEventsDrill);
		assertEquals("תלונות על השירות", text(page(tabs), R.id.myeventsdrill_titletext));
		assertEquals("גל תלונות ברשת", text(page(tabs), R.id.myeventslistrow_title));
		View row = EventsTest.row(items, 0);
		assertEquals("עוד שעה על הקו, בלי מענה", text(row, R.id.myeventsdrilllistrow_text));
		assertEquals(R.drawable.icon_twitter, EventsTest.imageOf(row, R.id.myeventsdrilllistrow_img));
		assertEquals(R.drawable.icon_forums, EventsTest.imageOf(EventsTest.row(items, 1), R.id.myeventsdrilllistrow_img));

		// Keeping the old adapter lets the wait tell a reload from the same list: the pull must
		// install a new adapter that again holds two items.
		final ListAdapter before = items.getAdapter();
		pull(page(tabs).findViewById(R.id.ptr_layout));
		waitFor(() -> items.getAdapter() != before && items.getCount() == 2);

		// Back from the first drill level leaves no page on top, so top returns null.
		tabs.onBackPressed();
		assertNull(top(tabs));
	}

	@Test
	public void eventsOfOverFiveHundredItemsScrollBothWays() throws Exception {
		TabsFragmentActivity tabs = login("dana", "dana123");
		ListView items = openEvent(tabs, R.id.myevents_list, 0, 2);
		MyEventsDrill drill = (MyEventsDrill) top(tabs);
		// Two items repeated 301 times give 602 rows, and StartAdapterWithFilter(0, 1) rebuilds
		// the drill from the grown contents.
		EventsTest.assertLongListScrolls(drillevents.DataPull.contents, () -> drill.StartAdapterWithFilter(0, 1), items, 602);

		tabs.onBackPressed();
		((TabWidget) tabs.findViewById(android.R.id.tabs)).getChildAt(1).performClick();
		ListView publicItems = openEvent(tabs, R.id.allevents_list, 1, 2);
		AllEventsDrill publicDrill = (AllEventsDrill) top(tabs);
		// The same contents list is reused here, so 602 holds again only if it holds the public
		// event's two items when the helper copies it.
		EventsTest.assertLongListScrolls(drillevents.DataPull.contents, () -> publicDrill.StartAdapterWithFilter(0, 1), publicItems, 602);
	}

	@Test
	public void withNoServerAnEventSaysSo() throws Exception {
		TabsFragmentActivity tabs = login("dana", "dana123");
		ListView events = EventsTest.loadedList(tabs, R.id.myevents_list);
		// The server goes down after the list has loaded, so only the drill's own request fails.
		serverDown();
		EventsTest.row(events, 0).performClick();
		final View page = page(tabs);
		waitFor(() -> page.findViewById(R.id.emptyText_MyDrill).getVisibility() == View.VISIBLE);
		assertEquals("בעיה בחיבור לשרת", text(page, R.id.emptyText_MyDrill));
		// The drill shows the connection message in its empty text and keeps no rows.
		assertEquals(0, ((ListView) page.findViewById(R.id.myeventsdrill_list)).getCount());
	}

	@Test
	public void tvAndRadioItemsPlayInAnotherApp() throws Exception {
		TabsFragmentActivity tabs = login("dana", "dana123");
		// Tapping a TV item starts a view intent with a video type and the item's media URL. The
		// drill stays on top, so no page of the app opens.
		EventsTest.row(openEvent(tabs, R.id.myevents_list, 1, 2), 0).performClick();
		Intent tv = shadowOf(tabs).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, tv.getAction());
		assertEquals("video/*", tv.getType());
		assertEquals("http://media.example/1021", tv.getDataString());
		assertTrue(top(tabs) instanceof MyEventsDrill);

		tabs.onBackPressed();
		// The third event has three items, and its second item is a radio item, which plays as
		// audio.
		EventsTest.row(openEvent(tabs, R.id.myevents_list, 2, 3), 1).performClick();
		Intent radio = shadowOf(tabs).getNextStartedActivity();
		assertEquals("audio/*", radio.getType());
		assertEquals("http://media.example/1032", radio.getDataString());
	}

	@Test
	public void anItemPageShowsTheItemItsLinkAndShares() throws Exception {
		TabsFragmentActivity tabs = login("dana", "dana123");
		EventsTest.row(openEvent(tabs, R.id.myevents_list, 1, 2), 1).performClick();
		assertTrue(top(tabs) instanceof MyEventsItem);
		View page = page(tabs);
		assertEquals("כתבה במהדורה", text(page, R.id.myeventsitem_titletext));
		assertEquals("הכתבה המלאה באתר", text(page, R.id.myeventsitem_text));
		assertEquals("מערכת האתר", text(page, R.id.myeventsitem_writer));
		assertEquals("03.11.2026", text(page, R.id.myeventsitem_date));
		assertEquals(Color.parseColor("#e67e22"), ((TextView) page.findViewById(R.id.myeventsitem_index1val)).getCurrentTextColor());

		page.findViewById(R.id.myeventsitem_link).performClick();
		// The link opens as the latest dialog: a WebView titled with the item. Its exit button
		// closes it.
		Dialog link = ShadowDialog.getLatestDialog();
		assertEquals("כתבה במהדורה", ((TextView) link.findViewById(R.id.custom_alert_title)).getText().toString());
		assertEquals("http://news.example/item/1022",
				shadowOf((WebView) link.findViewById(R.id.custom_alert_webView)).getLastLoadedUrl());
		link.findViewById(R.id.custom_alert_EXIT).performClick();
		assertFalse(link.isShowing());

		page.findViewById(R.id.myeventsitem_share).performClick();
		// Share wraps an ACTION_SEND that carries the item's link in a chooser, and the test reads
		// it back through EXTRA_INTENT.
		Intent chooser = shadowOf(tabs).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("http://news.example/item/1022", share.getStringExtra(Intent.EXTRA_TEXT));

		tabs.onBackPressed();
		// Tapping the drill's header opens the event itself as an item page.
		page(tabs).findViewById(R.id.myeventsdrill_headerlayout).performClick();
		assertEquals("כתבת תחקיר על העלאת המחירים", text(page(tabs), R.id.myeventsitem_text));
		assertLogsOut(tabs);
	}

	@Test
	public void publicEventsOpenTheirItemsAndPages() throws Exception {
		TabsFragmentActivity tabs = login("dana", "dana123");
		((TabWidget) tabs.findViewById(android.R.id.tabs)).getChildAt(1).performClick();
		ListView items = openEvent(tabs, R.id.allevents_list, 1, 2);
		assertTrue(top(tabs) instanceof AllEventsDrill);
		assertEquals("Likes", text(page(tabs), R.id.alleventsdrill_index1name));
		assertEquals("8", text(page(tabs), R.id.alleventsdrill_index1val));
		assertEquals(R.drawable.icon_youtube, EventsTest.imageOf(EventsTest.row(items, 1), R.id.alleventsdrilllistrow_img));

		// This YouTube row opens the item page inside the app, not in another app.
		EventsTest.row(items, 1).performClick();
		assertTrue(top(tabs) instanceof AllEventsItem);
		assertEquals("ערוץ חדשות מקומי", text(page(tabs), R.id.alleventsitem_writer));
		page(tabs).findViewById(R.id.alleventsitem_share).performClick();
		Intent share = shadowOf(tabs).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("http://news.example/item/1052", share.getStringExtra(Intent.EXTRA_TEXT));

		// Back from an item page returns to its drill, not past it.
		tabs.onBackPressed();
		assertTrue(top(tabs) instanceof AllEventsDrill);
		assertLogsOut(tabs);
	}
}
