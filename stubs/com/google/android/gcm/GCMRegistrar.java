/*
 * Stand-in for Google Cloud Messaging's GCMRegistrar, a push service that can't be had here.
 * register issues a registration id itself and hands it to the app's GCMIntentService, as GCM
 * would; the id and whether the app's server has it are kept in the app's preferences.
 */
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public final class GCMRegistrar {

	static final String REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	static final String RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

	/** The stand-in serves every device. */
	public static void checkDevice(Context context) {
	}

	/** The stand-in needs nothing from the manifest beyond the app's GCMIntentService. */
	public static void checkManifest(Context context) {
	}

	public static void register(Context context, String... senderIds) {
		Intent registration = new Intent(REGISTRATION);
		// The service is started directly by class name, so no receiver or permission is needed,
		// unlike GCM, which broadcasts the id.
		registration.setClassName(context.getPackageName(), context.getPackageName() + ".GCMIntentService");
		registration.putExtra("registration_id", UUID.randomUUID().toString());
		context.startService(registration);
	}

	/** "" until the device is registered. */
	public static String getRegistrationId(Context context) {
		return preferences(context).getString("regId", "");
	}

	static void setRegistrationId(Context context, String regId) {
		preferences(context).edit().putString("regId", regId).commit();
	}

	public static boolean isRegisteredOnServer(Context context) {
		return preferences(context).getBoolean("onServer", false);
	}

	public static void setRegisteredOnServer(Context context, boolean flag) {
		preferences(context).edit().putBoolean("onServer", flag).commit();
	}

	private static SharedPreferences preferences(Context context) {
		return context.getSharedPreferences("com.google.android.gcm", Context.MODE_PRIVATE);
	}
}
