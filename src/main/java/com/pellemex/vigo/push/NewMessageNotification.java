/*
 * Swaps which launcher activity of the app is enabled, so the home screen shows a different entry
 * and icon, and keeps a matching home-screen shortcut by broadcasting launcher install and
 * uninstall intents. Component changes go through PackageManager with DONT_KILL_APP so the running
 * process survives the switch. addShortcut reads MainActivity's current enabled state to choose
 * the plain or flagged icon, so callers switch components first and add the shortcut afterwards.
 * The removal intents rebuild the same target intent and name as the install intents, since that
 * pair identifies the shortcut to drop.
 */
package com.pellemex.vigo.push;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.Intent.ShortcutIconResource;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.pellemex.vigo.MainActivity;
import com.pellemex.vigo.R;

public class NewMessageNotification {

	private final static int LED_NOTIFICATION_ID = 0;

	/**
	 * Read by SwitchImg and addShortcut to decide whether MainActivity is currently the active
	 * entry.
	 */
	static ComponentName Main = new ComponentName("com.pellemex.vigo", "com.pellemex.vigo.MainActivity");
	static ComponentName Main_Secondery = new ComponentName("com.pellemex.vigo","com.pellemex.vigo.fragments.TabsFragmentActivitySecondery");

	/**
	 * Makes the secondary activity the launcher entry in place of MainActivity, records true under
	 * "icon_extra" in the "icon_extra" preferences, and uninstalls the MainActivity shortcut
	 * without installing a new one.
	 */
	public static void AddBadge(Context ctx) {

		ctx.getPackageManager().setComponentEnabledSetting(new ComponentName("com.pellemex.vigo","com.pellemex.vigo.MainActivity"), PackageManager.COMPONENT_ENABLED_STATE_DISABLED,PackageManager.DONT_KILL_APP);
		ctx.getPackageManager().setComponentEnabledSetting(new ComponentName("com.pellemex.vigo","com.pellemex.vigo.fragments.TabsFragmentActivitySecondery"), PackageManager.COMPONENT_ENABLED_STATE_ENABLED,PackageManager.DONT_KILL_APP);

		SharedPreferences icon_extra = ctx.getSharedPreferences("icon_extra",Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = icon_extra.edit();
		editor.putBoolean("icon_extra", true);
		editor.commit();
		removeShortcut(ctx);
	}

	/**
	 * Reverses AddBadge: MainActivity is enabled again before both shortcuts are removed, so the
	 * addShortcut call at the end sees it enabled and installs the shortcut with the plain logo.
	 */
	public static void RemoveBadge(Context ctx) {

		ctx.getPackageManager().setComponentEnabledSetting(new ComponentName(
				"com.pellemex.vigo",
				"com.pellemex.vigo.fragments.TabsFragmentActivitySecondery"),
				PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
				PackageManager.DONT_KILL_APP);
		ctx.getPackageManager().setComponentEnabledSetting(new ComponentName(
				"com.pellemex.vigo", "com.pellemex.vigo.MainActivity"),
				PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
				PackageManager.DONT_KILL_APP);

		removeShortcut(ctx);
		removeShortcutUpdateClass(ctx);
		addShortcut(ctx);
	}

	/**
	 * Toggles the entry between MainActivity and TabsFragmentActivity. For example, if
	 * MainActivity reads DISABLED, the first branch enables it and the re-added shortcut gets
	 * logo_72x72; if it reads ENABLED or DEFAULT, the second branch disables it and the shortcut
	 * gets logo_72x72_flag.
	 */
	public static void SwitchImg(Context ctx) {
		int isEnabled = ctx.getPackageManager().getComponentEnabledSetting(Main);
		// DEFAULT means the manifest setting applies, so it is treated like ENABLED.
		if (isEnabled != PackageManager.COMPONENT_ENABLED_STATE_DEFAULT
				&& isEnabled != PackageManager.COMPONENT_ENABLED_STATE_ENABLED) {
			// main activity is disabled, switch back to it
			ctx.getPackageManager()
			.setComponentEnabledSetting(
					new ComponentName("com.pellemex.vigo",
							"com.pellemex.vigo.fragments.TabsFragmentActivity"),
							PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
							PackageManager.DONT_KILL_APP);
			ctx.getPackageManager().setComponentEnabledSetting(
					new ComponentName("com.pellemex.vigo",
							"com.pellemex.vigo.MainActivity"),
							PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
							PackageManager.DONT_KILL_APP);
			removeShortcut(ctx);
			addShortcut(ctx);
		} else {
			ctx.getPackageManager().setComponentEnabledSetting(
					new ComponentName("com.pellemex.vigo",
							"com.pellemex.vigo.MainActivity"),
							PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
							PackageManager.DONT_KILL_APP);
			ctx.getPackageManager().setComponentEnabledSetting(
					new ComponentName("com.pellemex.vigo",
							"com.pellemex.vigo.fragments.TabsFragmentActivity"),
							PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
							PackageManager.DONT_KILL_APP);
			removeShortcut(ctx);
			addShortcut(ctx);
		}
	}

	public static void addShortcut(Context ctx) {
		int isEnabled = ctx.getPackageManager().getComponentEnabledSetting(
				Main);
		
		int resID;
		// getIdentifier returns 0 if no drawable with that name exists in the package.
		if (isEnabled == PackageManager.COMPONENT_ENABLED_STATE_DEFAULT || isEnabled == PackageManager.COMPONENT_ENABLED_STATE_ENABLED) {
		  resID = ctx.getResources().getIdentifier("logo_72x72", "drawable","com.pellemex.vigo");
		}
		else
		{
			resID = ctx.getResources().getIdentifier("logo_72x72_flag", "drawable","com.pellemex.vigo");
		}
		
		// The shortcut always targets MainActivity, whichever icon was chosen above.
		Intent shortcutIntent = new Intent(ctx.getApplicationContext(),MainActivity.class);
		shortcutIntent.setAction(Intent.ACTION_MAIN);
		// NEW_TASK is needed because the launcher starts the intent from outside any task of this
		// app; CLEAR_TOP closes activities above an existing MainActivity instance.
		shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		Intent putShortCutIntent = new Intent();
		putShortCutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT,shortcutIntent);
		putShortCutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME,ctx.getResources().getString(R.string.app_name));
		putShortCutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
				ShortcutIconResource.fromContext(ctx.getApplicationContext(),
						resID));
		putShortCutIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
		// sendBroadcast returns nothing, so this method cannot tell whether a launcher acted on
		// the request.
		ctx.sendBroadcast(putShortCutIntent);
	}
	
	/**
	 * Installs a shortcut that opens UpdateFromPushActivity, always with the flagged icon and the
	 * app name.
	 */
	public static void addShortcutUpdateClass(Context ctx) {
		int resID = ctx.getResources().getIdentifier("logo_72x72_flag", "drawable","com.pellemex.vigo");
		Intent shortcutIntent = new Intent(ctx.getApplicationContext(),UpdateFromPushActivity.class);
		shortcutIntent.setAction(Intent.ACTION_MAIN);
		shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		Intent putShortCutIntent = new Intent();
		putShortCutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT,shortcutIntent);
		putShortCutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME,ctx.getResources().getString(R.string.app_name));
		putShortCutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
				ShortcutIconResource.fromContext(ctx.getApplicationContext(),
						resID));
		putShortCutIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
		ctx.sendBroadcast(putShortCutIntent);
	}

	public static void removeShortcut(Context ctx) {
		// Launchers that handle UNINSTALL_SHORTCUT look up the entry by its name and target
		// intent, flags included, so these mirror what was installed.
		Intent shortcutIntent = new Intent(ctx.getApplicationContext(),MainActivity.class);
		shortcutIntent.setAction(Intent.ACTION_MAIN);
		shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		Intent addIntent = new Intent();
		addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
		addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME,ctx.getResources().getString(R.string.app_name));
		addIntent.setAction("com.android.launcher.action.UNINSTALL_SHORTCUT");
		ctx.getApplicationContext().sendBroadcast(addIntent);
	}
	
	/**
	 * Uninstall counterpart of addShortcutUpdateClass, built with the same target activity, flags
	 * and name.
	 */
	public static void removeShortcutUpdateClass(Context ctx) {
		Intent shortcutIntent = new Intent(ctx.getApplicationContext(),UpdateFromPushActivity.class);
		shortcutIntent.setAction(Intent.ACTION_MAIN);
		shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		Intent addIntent = new Intent();
		addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
		addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME,ctx.getResources().getString(R.string.app_name));
		addIntent.setAction("com.android.launcher.action.UNINSTALL_SHORTCUT");
		ctx.getApplicationContext().sendBroadcast(addIntent);
	}
	
	/**
	 * Installs the MainActivity shortcut with the plain icon without consulting component state,
	 * unlike addShortcut.
	 */
	public static void addShortcutOnStart(Context ctx) {
		int resID = ctx.getResources().getIdentifier("logo_72x72", "drawable","com.pellemex.vigo");
		Intent shortcutIntent = new Intent(ctx.getApplicationContext(),MainActivity.class);
		shortcutIntent.setAction(Intent.ACTION_MAIN);
		shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		Intent addIntent = new Intent();
		addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
		addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME,ctx.getResources().getString(R.string.app_name));
		addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
				ShortcutIconResource.fromContext(
						ctx.getApplicationContext(),
						resID));
		addIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
		ctx.getApplicationContext()
		.sendBroadcast(addIntent);
	}
}
