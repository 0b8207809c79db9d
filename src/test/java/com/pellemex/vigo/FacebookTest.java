/*
 * Robolectric tests of the Facebook login, the session's reuse and logout, and wall posting.
 * signInAs picks the account through the facebook.account system property. Posts are checked
 * through the static Facebook.posts list, and tests use its size taken beforehand to find their
 * own entries.
 */
package com.pellemex.vigo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import com.facebook.android.Facebook;
import com.pellemex.vigo.fragments.TabsFragmentActivity;
import com.pellemex.vigo.post.FacebookPost;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;

public class FacebookTest extends VigoHost {

	static void signInAs(String account) {
		System.setProperty("facebook.account", account);
	}

	@Test
	public void theFacebookButtonLogsInWithTheAccountsEmail() throws Exception {
		signInAs("dana@example.com");
		MainActivity main = startApp();
		main.findViewById(R.id.login_fbbutton).performClick();
		launch(started(main));
		// The one token is kept in three places: SharedData's session, the token preferences and
		// MainActivity's own preferences under access_token.
		String token = preferences("token").getString("token", null);
		assertEquals(SharedData.facebook.getAccessToken(), token);
		assertEquals(token, main.getPreferences(Context.MODE_PRIVATE).getString("access_token", null));
		assertTrue(preferences("facebookcheck").getBoolean("facebookcheck", false));
		assertEquals("dana@example.com", preferences("login").getString("_username", null));
		// For a Facebook login, the stored password is the app id, an @ and the access token, and
		// the stored id is 17.
		assertEquals("YOUR_FACEBOOK_APP_ID@" + token, preferences("login").getString("_password", null));
		assertEquals("17", preferences("login").getString("_id", null));
		assertTrue(SharedData.isFacebookConnected);
	}

	@Test
	public void withNoAccountTheLoginIsCancelled() {
		MainActivity main = startApp();
		main.findViewById(R.id.login_fbbutton).performClick();
		idle();
		assertEquals("תקלה בחיבור לשרת", toast());
		// Reading with a default of true proves the flag was written as false, not merely left
		// unset.
		assertFalse(preferences("facebookcheck").getBoolean("facebookcheck", true));
		assertFalse(SharedData.isFacebookConnected);
	}

	@Test
	public void aProfileRequestThatFailsSaysSo() throws Exception {
		signInAs("dana@example.com");
		MainActivity main = startApp();
		Facebook session = SharedData.facebook;
		// Every graph request on this session fails with an IOException, which reaches the path
		// for a failed profile request. The finally block puts the shared session back so later
		// tests have a working one.
		SharedData.facebook = new Facebook("YOUR_FACEBOOK_APP_ID") {
			@Override
			public String request(String graphPath) throws IOException {
				throw new IOException("no network");
			}
		};
		try {
			new FacebookAuth().Authenticate(main, main);
			waitFor(() -> "בעיה בחיבור לשרת, בדוק את חיבור האינטרנט שלך ונסה שוב".equals(toast()));
			assertFalse(SharedData.isFacebookConnected);
			// No activity was started, so the failed login stays on the main screen.
			assertNull(shadowOf(main).peekNextStartedActivity());
		} finally {
			SharedData.facebook = session;
		}
	}

	@Test
	public void authenticateReusesTheSessionAndLogOutEndsIt() throws Exception {
		TabsFragmentActivity tabs = login("dana", "dana123");
		signInAs("dana@example.com");
		Facebook session = SharedData.facebook;
		FacebookAuth auth = new FacebookAuth();
		auth.Authenticate(tabs, tabs);
		// The reference taken before Authenticate is still valid, so Authenticate kept the
		// existing session object.
		assertTrue(session.isSessionValid());
		assertTrue(preferences("facebookcheck").getBoolean("facebookcheck", false));

		auth.LogOutFacebook(tabs, tabs);
		assertFalse(session.isSessionValid());
		assertFalse(preferences("facebookcheck").getBoolean("facebookcheck", true));
		// Logout removes the access_token key entirely, not just its value.
		assertFalse(tabs.getPreferences(Context.MODE_PRIVATE).contains("access_token"));
	}

	@Test
	public void aPostGoesOnTheWallWithItsPicture() throws Exception {
		TabsFragmentActivity tabs = login("dana", "dana123");
		signInAs("dana@example.com");
		new FacebookAuth().Authenticate(tabs, tabs);
		int before = Facebook.posts.size();

		new FacebookPost("אירוע חדש", tabs, tabs).post();
		waitFor(() -> "Your message was posted on your facebook wall".equals(toast()));
		assertEquals("אירוע חדש", Facebook.posts.get(before).getString("message"));

		File picture = new File(tabs.getCacheDir(), "event.png");
		// A small 4 by 4 PNG in the cache directory gives the picture post a real file to read.
		try (FileOutputStream out = new FileOutputStream(picture)) {
			Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		new FacebookPost("עם תמונה", tabs, tabs).post(picture.getPath());
		// The test waits on the list size, because the second post adds its entry only after some
		// delay.
		waitFor(() -> Facebook.posts.size() == before + 2);
		assertEquals("עם תמונה", Facebook.posts.get(before + 1).getString("message"));
		assertNotNull(Facebook.posts.get(before + 1).getByteArray("image"));
	}

	@Test
	public void withoutAValidSessionNothingIsPosted() throws Exception {
		Activity tabs = login("dana", "dana123");
		// A null token makes the session invalid, so both kinds of post must refuse.
		SharedData.facebook.setAccessToken(null);
		int before = Facebook.posts.size();
		new FacebookPost("x", tabs, tabs).post();
		assertEquals("Facebook Session is not valid. Please login again", toast());
		new FacebookPost("x", tabs, tabs).post("/no/picture.png");
		idle();
		// Neither kind of post added to the list, including the one given a picture path that does
		// not exist.
		assertEquals(before, Facebook.posts.size());
	}
}
