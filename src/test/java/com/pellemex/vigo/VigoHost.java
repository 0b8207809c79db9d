/*
 * Base of the app's tests: before each one it sets the device id, clears the loaded event lists
 * and the signed-in Facebook account, and starts a fresh test server on a fixed port; after it, it
 * waits for background work and stops the server. Its helpers chain a user's path: startApp
 * accepts the EULA, pressLogin fills and presses the login form, started waits for the next
 * activity, and launch opens the tabs from it; login does all four. waitFor, idle and settle move
 * the main looper and AsyncTask's queue, which is how the tests wait for server answers.
 */
package com.pellemex.vigo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pellemex.vigo.fragments.TabsFragmentActivity;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.VigoServer;

/**
 * Runs the app as Android would on a device whose id is dana's, against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class VigoHost {

	/**
	 * The device id the tests treat as that of the known user.
	 */
	static final String DANAS_DEVICE = "358240051111110";

	/**
	 * Null after serverDown until a test starts another server, which is why stopServer checks for
	 * null.
	 */
	VigoServer server;

	@Before
	public void startDeviceAndServer() throws Exception {
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, DANAS_DEVICE);
		// A new process: nothing loaded yet, and no Facebook account signed in.
		mainevents.DataPull.contents.clear();
		drillevents.DataPull.contents.clear();
		System.clearProperty("facebook.account");
		// The same port serves every test, so each server must be stopped, as stopServer does,
		// before the next test starts one.
		server = VigoServer.start(VigoServer.PORT);
	}

	/** The server tasks of this test end before the next test starts. */
	@After
	public void stopServer() throws Exception {
		// Waits for requests under way before stopping, so they are answered and not cut off.
		settle();
		if (server != null)
			server.stop();
	}

	/** Stops the server between two requests, once the requests under way are answered. */
	void serverDown() throws Exception {
		settle();
		server.stop();
		server = null;
	}

	/** Runs the main thread until the condition holds, for ten seconds at most. */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		// A wall-clock deadline; the condition is checked before each round, so one that already
		// holds returns without running the looper.
		long deadline = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > deadline)
				fail("timed out");
			idle();
			// The short sleep gives background threads time to progress between rounds of the main
			// looper.
			Thread.sleep(5);
		}
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets the server tasks started so far finish, as AsyncTask runs them one after another. */
	static void settle() throws Exception {
		// An empty task placed behind those already queued; get blocks until it has run and throws
		// TimeoutException after ten seconds.
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... nothing) {
				return null;
			}
		}.execute().get(10, TimeUnit.SECONDS);
		// Runs the results that finished tasks posted back to the main thread.
		idle();
	}

	/** Starts the app from the launcher, accepting the EULA when it asks. */
	static MainActivity startApp() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
		Dialog eula = ShadowDialog.getLatestDialog();
		// After the EULA has been accepted no dialog shows, and getLatestDialog may still return
		// an old one already dismissed, hence the isShowing check.
		if (eula != null && eula.isShowing())
			((AlertDialog) eula).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		return main;
	}

	static void type(Activity activity, int field, String text) {
		((EditText) activity.findViewById(field)).setText(text);
	}

	static MainActivity pressLogin(String user, String password) {
		MainActivity main = startApp();
		type(main, R.id.login_username, user);
		type(main, R.id.login_password, password);
		main.findViewById(R.id.login_loginbutton).performClick();
		return main;
	}

	/** The activity that this one started, once it has started one. */
	static Intent started(final Activity activity) throws Exception {
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		// get removes the intent that peek saw, so a second call waits for a further start.
		return shadowOf(activity).getNextStartedActivity();
	}

	/**
	 * Opens the tabs with their window attached before they resume: Robolectric runs the queued
	 * tasks between resuming and attaching, where Android attaches in the same step, so a fast
	 * answer from the server would otherwise arrive before the lists have a window.
	 */
	static TabsFragmentActivity launch(Intent intent) {
		// Fails at once when the intent leads elsewhere, such as a sign-up page.
		assertEquals(TabsFragmentActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(TabsFragmentActivity.class, intent).create().start().postCreate(null).visible().resume().get();
	}

	/** Logs in through the login screen and opens the tabs it leads to. */
	static TabsFragmentActivity login(String user, String password) throws Exception {
		return launch(started(pressLogin(user, password)));
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The app's preferences of that name. */
	static SharedPreferences preferences(String name) {
		// Opens the same preferences file the app uses under that name.
		return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	static Fragment top(TabsFragmentActivity tabs) {
		idle();
		// Fragments placed over the whole window, as opposed to the tab content in realtabcontent.
		return tabs.getSupportFragmentManager().findFragmentById(android.R.id.content);
	}

	static void clickDialogButton(int which) {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
		// Runs what the button's click handler posted.
		idle();
	}

	/** A finger pulling the view down by its own height. */
	static void pull(View view) {
		long now = SystemClock.uptimeMillis();
		// The finger goes down at (10, 5) and is lifted 100 ms later one view height lower: for a
		// view 200 high it ends at (10, 205).
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 5, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 10, 5 + view.getHeight(), 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 10, 5 + view.getHeight(), 0));
	}
}
