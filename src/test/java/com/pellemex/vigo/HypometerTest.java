/*
 * Robolectric tests of the request form on the first tab. A confirmed request reaches the server,
 * a blank one is refused before any dialog, and a refused or failed send keeps the typed text.
 * send types the request, taps send and confirms the dialog that follows.
 */
package com.pellemex.vigo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.TabWidget;

import com.pellemex.vigo.fragments.TabsFragmentActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class HypometerTest extends VigoHost {

	static View openHypometer(TabsFragmentActivity tabs) {
		((TabWidget) tabs.findViewById(android.R.id.tabs)).getChildAt(0).performClick();
		idle();
		return tabs.findViewById(R.id.hypometer_scrollview);
	}

	static void send(View hypometer, String request) {
		((android.widget.EditText) hypometer.findViewById(R.id.hypometer_textbox)).setText(request);
		hypometer.findViewById(R.id.hypometer_btn_send).performClick();
		clickDialogButton(AlertDialog.BUTTON_POSITIVE);
	}

	@Test
	public void aConfirmedRequestReachesTheServer() throws Exception {
		View hypometer = openHypometer(login("dana", "dana123"));
		send(hypometer, "מחאה מול הסניף\nבמרכז העיר");
		waitFor(() -> "הפעולה הסתיימה בהצלחה!".equals(toast()));
		// The server records the user name and the text, with the line break turned into three
		// dashes. The text box is cleared after success.
		assertEquals("[dana: מחאה מול הסניף---במרכז העיר]", server.requests.toString());
		assertEquals("", text(hypometer, R.id.hypometer_textbox));
	}

	@Test
	public void aBlankRequestIsNotSent() throws Exception {
		View hypometer = openHypometer(login("dana", "dana123"));
		Dialog before = ShadowDialog.getLatestDialog();
		((android.widget.EditText) hypometer.findViewById(R.id.hypometer_textbox)).setText("  \n ");
		hypometer.findViewById(R.id.hypometer_btn_send).performClick();
		assertEquals("לא שכחת משהו?", toast());
		assertSame(before, ShadowDialog.getLatestDialog());
	}

	@Test
	public void aRefusedOrFailedRequestKeepsItsText() throws Exception {
		TabsFragmentActivity tabs = login("dana", "dana123");
		// A changed stored password makes the server refuse the request while the connection
		// works, which keeps this case apart from the connection failure tested next.
		preferences("login").edit().putString("_password", "old").commit();
		View hypometer = openHypometer(tabs);
		send(hypometer, "בקשה");
		waitFor(() -> "הבקשה לא נשלחה. אנא ודא שחיבור האינטרנט שלך תקין ונסה שוב".equals(toast()));
		assertEquals("בקשה", text(hypometer, R.id.hypometer_textbox));

		serverDown();
		send(hypometer, "בקשה");
		waitFor(() -> "תקלה בחיבור לשרת. בדוק את החיבור לאינטרנט".equals(toast()));
		assertEquals("בקשה", text(hypometer, R.id.hypometer_textbox));
	}
}
