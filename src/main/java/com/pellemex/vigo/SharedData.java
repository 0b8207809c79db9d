/*
 * Process-wide static state and small UI helpers used by the app's screens. The endpoint URLs are
 * built from the server base once, when the class loads, so setting vigo.server later does not
 * change them. The Facebook session and the login-flow flags are plain mutable statics that any
 * screen may read or write.
 */
package com.pellemex.vigo;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.facebook.android.Facebook;
import com.pellemex.vigo.servercommunication.Communicator;

/**
 * State and helpers shared by every screen: the server's addresses, the Facebook session and the
 * flags of the login flow.
 */
public class SharedData {

	/**
	 * The Vigo server: the system property vigo.server, read once when this class loads, and this
	 * machine by default.
	 */
	private static final String ServerUrl = System.getProperty("vigo.server", "http://localhost:8085");

	/**
	 * All endpoints share one base, and log2Server posts its reports to GetEventsUrl.
	 */
	public static String GetEventsUrl = ServerUrl + "/GetData";
	public static String CheckLoginUrl = ServerUrl + "/CheckLogin";
	public static String PostUrl = ServerUrl + "/Register";

	public static String fontPath = "fonts/DejaVuSans.ttf";

	public static Facebook facebook = new Facebook("YOUR_FACEBOOK_APP_ID");

	public static boolean isMainButtonLoginFBPressed = false;
	public static boolean isFacebookConnected = false;
	public static boolean isFacebookWindow = false;
	public static boolean RequestDetailsProgressBar_isActive = true;

	public static void customToast(String text, Activity activity) {
		Toast.makeText(activity, text, Toast.LENGTH_LONG).show();
	}

	public static void customToastCenter(String text, Activity activity) {
		Toast toast = Toast.makeText(activity, text, Toast.LENGTH_LONG);
		// Gravity.CENTER with zero offsets puts the toast in the middle of the screen instead of
		// its usual place near the bottom.
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	public static void CloseKeyPad(Activity activity) {
		View focused = activity.getCurrentFocus();
		// With no focused view there is no window token to hide the keyboard from, so the call is
		// skipped.
		if (focused != null) {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(focused.getWindowToken(), 0);
		}
	}

	/**
	 * Reports a visit to a page to the server, off the UI thread. A visit that can't be reported
	 * is only logged.
	 */
	public static void log2Server(Context ctx, final String id, final String user, final String pass,
			final String page, final String detail) {
		// A new thread for each visit keeps the request off the UI thread. Failures are caught
		// inside the thread because nothing waits on it to see them.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// The visit is sent as table logfromapplication, with the page as the message,
					// the id as userid and the detail as msg.
					new Communicator(user, pass, "logfromapplication", page, id, detail).executeHttpGetForEMAILQ(GetEventsUrl);
				} catch (Exception e) {
					Log.e("log2Server", "Could not report the visit", e);
				}
			}
		}).start();
	}
}
