/*
 * Starts the test server, launches MainActivity with a launcher intent and a fixed device id, then
 * draws what is shown and prints it. With the eula property set it presses the matching dialog
 * button, reports whether the activity is finishing and launches again. show draws the window,
 * then any showing dialog centred over it, into one bitmap and writes it as a PNG, while
 * printTexts walks the view tree. The server is stopped in finally, even when a step throws.
 */
package com.pellemex.vigo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import server.VigoServer;

/**
 * The app's start on this machine, outside the test run: starts the server stand-in, launches
 * MainActivity as the launcher does, saves the screen to target/start.png and prints its texts.
 * With -Deula=accept or -Deula=refuse it answers the EULA, then starts the app again.
 * Run with: mvn -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false [-Deula=accept]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		VigoServer server = VigoServer.start(VigoServer.PORT);
		try {
			Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
					Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
			Activity activity = launch();
			String answer = System.getProperty("eula");
			if (answer != null) {
				// Assumes the latest dialog is the EULA; with no dialog, or one that is not an
				// AlertDialog, this line throws.
				AlertDialog eula = (AlertDialog) ShadowDialog.getLatestDialog();
				// Any value other than "accept" presses the negative button.
				eula.getButton(answer.equals("accept") ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
				// Running the main looper lets the click's work run, so isFinishing reflects the
				// answer.
				shadowOf(Looper.getMainLooper()).idle();
				System.out.println("EULA answered " + answer + ": the app " + (activity.isFinishing() ? "closed" : "stays open"));
				// Cleared so that the second launch's dialog, if any, is the one show finds.
				ShadowDialog.reset();
				activity = launch();
			}
			show(activity);
		} finally {
			server.stop();
		}
	}

	private static Activity launch() {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		return Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
	}

	private static void show(Activity activity) throws Exception {
		View screen = activity.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size; Bitmap.createBitmap throws
		// IllegalArgumentException if either side is zero. NATIVE graphics mode is what makes draw
		// paint real pixels.
		Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(picture);
		screen.draw(canvas);
		System.out.println("Screen:");
		printTexts(screen);
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			View window = dialog.getWindow().getDecorView();
			// Centres the dialog over the screen: for a 480x800 screen and a 400x300 dialog the
			// canvas moves by (40, 250).
			canvas.translate((screen.getWidth() - window.getWidth()) / 2f, (screen.getHeight() - window.getHeight()) / 2f);
			window.draw(canvas);
			System.out.println("Dialog over it:");
			printTexts(window);
		}
		// The path is relative to the working directory, and the target folder must already exist.
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Picture of the screen: target/start.png");
	}

	private static void printTexts(View view) {
		// A view that is not VISIBLE is skipped together with all its children.
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			// An empty EditText prints its hint in brackets, for example "[name]", or "[null]"
			// when it has none; any other TextView prints its text, and empty texts are dropped
			// below.
			CharSequence shown = text.length() > 0 || !(view instanceof EditText) ? text.getText() : "[" + text.getHint() + "]";
			if (shown.length() > 0)
				System.out.println("  " + shown);
		} else if (view.getContentDescription() != null) {
			System.out.println("  (" + view.getContentDescription() + ")");
		}
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				printTexts(((ViewGroup) view).getChildAt(i));
	}
}
