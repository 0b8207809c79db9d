/*
 * Shows the licence text from the EULA asset in a dialog until the user accepts it, and keeps the
 * acceptance as a boolean in the private eula preferences file. show reads that flag first and
 * returns at once when it is set. Otherwise readEula supplies the message, the accept button
 * writes the flag, and refusing finishes the calling activity.
 */
package com.pellemex.vigo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

/**
 * The end-user licence agreement: shown at every start until the user accepts it. Refusing it
 * closes the activity that showed it.
 */
public class Eula {

	/**
	 * The preference file name and the key of the flag inside it. The flag is read with default
	 * false, so renaming either one makes the licence show again for everyone.
	 */
	private static final String PREFERENCES_EULA = "eula";
	private static final String PREFERENCE_EULA_ACCEPTED = "eula.accepted";

	public static void show(final Activity activity) {
		final SharedPreferences preferences = activity.getSharedPreferences(PREFERENCES_EULA, Activity.MODE_PRIVATE);
		if (preferences.getBoolean(PREFERENCE_EULA_ACCEPTED, false))
			return;

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(R.string.eula_title);
		builder.setMessage(readEula(activity));
		builder.setPositiveButton(R.string.eula_accept, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				preferences.edit().putBoolean(PREFERENCE_EULA_ACCEPTED, true).commit();
			}
		});
		builder.setNegativeButton(R.string.eula_refuse, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				activity.finish();
			}
		});
		// Back counts as refusing.
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				activity.finish();
			}
		});
		builder.show();
	}

	private static String readEula(Activity activity) {
		try {
			InputStream in = activity.getAssets().open("EULA");
			try {
				// The \A delimiter matches only at the start of input, so next() returns the whole
				// asset as one token. An empty asset would make next() throw
				// NoSuchElementException.
				return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
			} finally {
				in.close();
			}
		} catch (IOException e) {
			// A missing asset becomes an unchecked failure, so show never opens a dialog with no
			// text.
			throw new IllegalStateException("The EULA asset is missing", e);
		}
	}
}
