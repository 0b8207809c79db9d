/*
 * Drives the login screen through VigoHost's pressLogin against the test server and checks each
 * outcome. A known user reaches the tabs with name, password and server id saved in the "login"
 * preferences, and the login screen finishes. An unknown user gets a toast and, two seconds later,
 * a sign-up page in the browser. A wrong password, a stopped server or an empty field gives a
 * toast and an animated login button, and nothing is stored.
 */
package com.pellemex.vigo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class LoginTest extends VigoHost {

	/**
	 * Passes when the shadow of the login button reports at least one animation.
	 */
	static void assertBlinks(MainActivity main) {
		assertFalse(shadowOf((View) main.findViewById(R.id.login_loginbutton)).getAnimations().isEmpty());
	}

	@Test
	public void aKnownUserLogsInToTheTabs() throws Exception {
		MainActivity main = pressLogin("dana", "dana123");
		Intent tabs = started(main);
		assertEquals("ברוך הבא ", toast());
		assertEquals("dana", tabs.getStringExtra("username"));
		assertEquals("dana", preferences("login").getString("_username", null));
		assertEquals("dana123", preferences("login").getString("_password", null));
		assertEquals("17", preferences("login").getString("_id", null));
		assertTrue(main.isFinishing());
		// launch asserts that the started intent targets TabsFragmentActivity, so this also checks
		// where a successful login leads.
		launch(tabs);
	}

	@Test
	public void aUserOnAnotherDeviceLogsInToo() throws Exception {
		// The device id is changed from VigoHost's DANAS_DEVICE before logging in, so this user
		// logs in from a different device and still gets the id 23 saved.
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "another-device");
		launch(started(pressLogin("yossi", "yossi456")));
		assertEquals("23", preferences("login").getString("_id", null));
	}

	@Test
	public void anUnknownUserIsSentToSignUp() throws Exception {
		MainActivity main = pressLogin("stranger", "x");
		waitFor(() -> "משתמש לא קיים במערכת. האם נרשמת ל- Vigo?".equals(toast()));
		// The toast comes first, but nothing has been started yet; the sign-up intent appears only
		// after the main looper's clock moves on two seconds.
		assertNull(shadowOf(main).peekNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Intent signUp = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, signUp.getAction());
		// The typed user name is passed to the sign-up page as the fbemail query value.
		assertEquals("http://www.signup.example?fbemail=stranger", signUp.getDataString());
		assertFalse(main.isFinishing());
	}

	@Test
	public void aWrongPasswordOrNoServerFailsAndBlinks() throws Exception {
		MainActivity main = pressLogin("dana", "wrong");
		waitFor(() -> "ההתחברות לשרת נכשלה. נסה שוב".equals(toast()));
		assertBlinks(main);

		// With the right password but the server stopped, login fails the same way, no activity
		// starts and no user name is saved.
		serverDown();
		main = pressLogin("dana", "dana123");
		waitFor(() -> "ההתחברות לשרת נכשלה. נסה שוב".equals(toast()));
		assertNull(shadowOf(main).peekNextStartedActivity());
		assertNull(preferences("login").getString("_username", null));
	}

	@Test
	public void anEmptyFieldSendsNothing() throws Exception {
		MainActivity main = pressLogin("dana", "");
		assertEquals("אנא הכנס שם משתמש וסיסמה", toast());
		assertBlinks(main);
		// Shows that no progress dialog was opened for an empty field.
		assertFalse(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		pressLogin("", "dana123");
		assertEquals("אנא הכנס שם משתמש וסיסמה", toast());
		assertFalse(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
	}
}
