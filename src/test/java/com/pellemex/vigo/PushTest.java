/*
 * Checks the push path: registering the device's GCM id with the test server, handling a pushed
 * message, and the launcher icons and shortcuts that follow. GCM intents are handed straight to
 * GCMIntentService by deliver, and results are read from the server's registration list, the
 * shadow application's broadcasts, the package manager's component states and the "icon_extra"
 * preferences. A pushed message disables MAIN and enables FLAGGED, and resuming the tabs swaps
 * them back. The shortcut test calls NewMessageNotification directly and compares broadcast
 * intents, so no login is needed there.
 */
package com.pellemex.vigo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gcm.GCMRegistrar;
import com.pellemex.vigo.fragments.TabsFragmentActivity;
import com.pellemex.vigo.push.NewMessageNotification;
import com.pellemex.vigo.push.UpdateFromPushActivity;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPowerManager;

import server.VigoServer;

public class PushTest extends VigoHost {

	/**
	 * MAIN is the usual launcher entry; FLAGGED is the component the tests expect to be enabled in
	 * its place after a push.
	 */
	static final ComponentName MAIN = new ComponentName("com.pellemex.vigo", MainActivity.class.getName());
	static final ComponentName FLAGGED = new ComponentName("com.pellemex.vigo", "com.pellemex.vigo.fragments.TabsFragmentActivitySecondery");

	final Application app = RuntimeEnvironment.getApplication();

	/** Hands the intent to the app's GCM service, as Android does for GCM, until it is handled. */
	static void deliver(Intent intent) throws Exception {
		// Builds the service with the intent, runs onCreate and then onStartCommand with flags 0
		// and start id 1, then pumps the main looper until the service has stopped itself.
		GCMIntentService service = Robolectric.buildService(GCMIntentService.class, intent).create().startCommand(0, 1).get();
		waitFor(() -> shadowOf(service).isStoppedBySelf());
	}

	int state(ComponentName component) {
		// Gives a PackageManager.COMPONENT_ENABLED_STATE_* value, DEFAULT for a component whose
		// state was never set.
		return app.getPackageManager().getComponentEnabledSetting(component);
	}

	Intent lastBroadcast() {
		List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
		// Throws IndexOutOfBoundsException when nothing has been broadcast yet.
		return broadcasts.get(broadcasts.size() - 1);
	}

	static String iconOf(Intent shortcut) {
		return ((Intent.ShortcutIconResource) shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE)).resourceName;
	}

	static Intent shortcutOf(Intent broadcast) {
		return (Intent) broadcast.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
	}

	static String targetOf(Intent shortcut) {
		// The argument is a shortcut broadcast: shortcutOf unwraps the intent the shortcut opens,
		// and its target class name is returned.
		return shortcutOf(shortcut).getComponent().getClassName();
	}

	@Test
	public void theTabsRegisterTheDeviceForPush() throws Exception {
		login("dana", "dana123");
		// After login the tabs start the GCM registration; that service intent is delivered here
		// the way Android would deliver it.
		Intent registration = shadowOf(app).getNextStartedService();
		assertEquals(GCMIntentService.class.getName(), registration.getComponent().getClassName());
		deliver(registration);
		// The server keeps each registration as "user: regId", so one entry means exactly one
		// registration was sent.
		waitFor(() -> server.registrations.size() == 1);
		String regId = GCMRegistrar.getRegistrationId(app);
		assertEquals("dana: " + regId, server.registrations.get(0));
		waitFor(() -> GCMRegistrar.isRegisteredOnServer(app));

		// Opening the tabs again once the server has the id sends nothing more; settle lets any
		// background request finish before the count is checked.
		launch(new Intent(app, TabsFragmentActivity.class));
		settle();
		assertEquals(1, server.registrations.size());
	}

	@Test
	public void anIdTheServerMissedIsSentAtTheNextStart() throws Exception {
		login("dana", "dana123");
		Intent registration = shadowOf(app).getNextStartedService();
		// The server is stopped before delivery, so the app gets its id but cannot pass it on, and
		// GCMRegistrar stays not registered on the server.
		serverDown();
		deliver(registration);
		assertFalse(GCMRegistrar.isRegisteredOnServer(app));

		// Assigning the new server to the field lets stopServer in @After stop it.
		server = VigoServer.start(VigoServer.PORT);
		launch(new Intent(app, TabsFragmentActivity.class));
		waitFor(() -> server.registrations.size() == 1);
		assertEquals("dana: " + GCMRegistrar.getRegistrationId(app), server.registrations.get(0));
		waitFor(() -> GCMRegistrar.isRegisteredOnServer(app));
	}

	@Test
	public void aPushMessageFlagsTheLauncherUntilTheTabsResume() throws Exception {
		login("dana", "dana123");
		// Imitates a GCM message: the RECEIVE action aimed at the app's service, with the text in
		// the "message" extra.
		deliver(new Intent("com.google.android.c2dm.intent.RECEIVE").setClass(app, GCMIntentService.class)
				.putExtra("message", "אירוע חדש"));
		waitFor(() -> ShadowPowerManager.getLatestWakeLock() != null);
		// A wake lock was taken while handling the message and is released by the time the service
		// stops.
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
		assertTrue(broadcasts.stream().anyMatch(i -> CommonUtilities.DISPLAY_MESSAGE_ACTION.equals(i.getAction())
				&& "אירוע חדש".equals(i.getStringExtra(CommonUtilities.EXTRA_MESSAGE))));
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, state(MAIN));
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, state(FLAGGED));
		// The "icon_extra" flag records that the flagged launcher entry is in use.
		assertTrue(preferences("icon_extra").getBoolean("icon_extra", false));

		launch(new Intent(app, TabsFragmentActivity.class));
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, state(MAIN));
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, state(FLAGGED));
		assertFalse(preferences("icon_extra").getBoolean("icon_extra", true));
		// Resuming the tabs also broadcasts a shortcut with the plain icon.
		assertEquals("com.pellemex.vigo:drawable/logo_72x72", iconOf(lastBroadcast()));
	}

	@Test
	public void theLauncherShortcutsFollowTheIconState() {
		NewMessageNotification.addShortcut(app);
		Intent shortcut = lastBroadcast();
		assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", shortcut.getAction());
		assertEquals("Vigo", shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		assertEquals(MainActivity.class.getName(), targetOf(shortcut));
		assertEquals("com.pellemex.vigo:drawable/logo_72x72", iconOf(shortcut));

		// AddBadge uninstalls the shortcut, and the next addShortcut uses the flagged icon, while
		// addShortcutOnStart goes back to the plain one.
		NewMessageNotification.AddBadge(app);
		assertEquals("com.android.launcher.action.UNINSTALL_SHORTCUT", lastBroadcast().getAction());
		NewMessageNotification.addShortcut(app);
		assertEquals("com.pellemex.vigo:drawable/logo_72x72_flag", iconOf(lastBroadcast()));
		NewMessageNotification.addShortcutOnStart(app);
		assertEquals("com.pellemex.vigo:drawable/logo_72x72", iconOf(lastBroadcast()));
		NewMessageNotification.addShortcutUpdateClass(app);
		assertEquals(UpdateFromPushActivity.class.getName(), targetOf(lastBroadcast()));
		assertEquals("com.pellemex.vigo:drawable/logo_72x72_flag", iconOf(lastBroadcast()));
		// toUri(0) covers action, component, flags and extras, so equal strings mean the uninstall
		// names exactly the shortcut that was installed.
		String updateShortcut = shortcutOf(lastBroadcast()).toUri(0);
		NewMessageNotification.removeShortcutUpdateClass(app);
		assertEquals("com.android.launcher.action.UNINSTALL_SHORTCUT", lastBroadcast().getAction());
		assertEquals(updateShortcut, shortcutOf(lastBroadcast()).toUri(0));

		// A launcher removes the shortcut whose target, flags included, is the one it installed.
		NewMessageNotification.addShortcut(app);
		String mainShortcut = shortcutOf(lastBroadcast()).toUri(0);
		NewMessageNotification.removeShortcut(app);
		assertEquals(mainShortcut, shortcutOf(lastBroadcast()).toUri(0));
		NewMessageNotification.addShortcutOnStart(app);
		assertEquals(mainShortcut, shortcutOf(lastBroadcast()).toUri(0));

		ComponentName tabs = new ComponentName("com.pellemex.vigo", TabsFragmentActivity.class.getName());
		// SwitchImg moves between MAIN and the TabsFragmentActivity component, not FLAGGED: the
		// first call here enables MAIN, the second reverses both states.
		NewMessageNotification.SwitchImg(app);
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, state(MAIN));
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, state(tabs));
		NewMessageNotification.SwitchImg(app);
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, state(MAIN));
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, state(tabs));
	}

	@Test
	public void theUpdateScreenShowsItsLayout() {
		UpdateFromPushActivity update = Robolectric.buildActivity(UpdateFromPushActivity.class).setup().get();
		// The first child of the content frame is the activity's own layout, whose first child is
		// the title text.
		ViewGroup layout = (ViewGroup) ((ViewGroup) update.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("Vigo", ((TextView) layout.getChildAt(0)).getText().toString());
		assertTrue(layout.isShown());
	}
}
