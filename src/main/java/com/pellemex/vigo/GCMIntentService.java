/*
 * Handles GCM callbacks for the app's sender id. A new registration id is posted to the server
 * with the user name saved at login, and each push message is broadcast for display and added to
 * the launcher badge.
 */
package com.pellemex.vigo;

import android.content.Context;
import android.content.Intent;

import com.google.android.gcm.GCMBaseIntentService;
import com.pellemex.vigo.push.NewMessageNotification;
import com.pellemex.vigo.push.ServerUtilities;

/**
 * Receives what GCM hands the app: the device's registration id, sent on to the server with the
 * logged-in user, and push messages, shown and flagged on the launcher icon.
 */
public class GCMIntentService extends GCMBaseIntentService {

	public GCMIntentService() {
		super(CommonUtilities.SENDER_ID);
	}

	@Override
	protected void onRegistered(Context context, String registrationId) {
		// With no saved login, the server receives the four letters null as the name.
		String user = context.getSharedPreferences("login", Context.MODE_PRIVATE).getString("_username", "null");
		ServerUtilities.register(context, user, registrationId);
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		CommonUtilities.displayMessage(context, intent.getStringExtra(CommonUtilities.EXTRA_MESSAGE));
		NewMessageNotification.AddBadge(context);
	}
}
