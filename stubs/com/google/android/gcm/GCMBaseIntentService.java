/*
 * Stand-in for Google Cloud Messaging's GCMBaseIntentService: hands the app's service the
 * registration ids and the push messages that GCM (here, GCMRegistrar) delivers to it.
 */
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class GCMBaseIntentService extends IntentService {

	protected GCMBaseIntentService(String... senderIds) {
		super("GCMIntentService");
	}

	protected abstract void onRegistered(Context context, String registrationId);

	protected abstract void onMessage(Context context, Intent intent);

	@Override
	protected final void onHandleIntent(Intent intent) {
		// Unlike the real class, registration errors and unregistrations aren't handled: every
		// registration intent counts as success.
		if (GCMRegistrar.REGISTRATION.equals(intent.getAction())) {
			String regId = intent.getStringExtra("registration_id");
			GCMRegistrar.setRegistrationId(this, regId);
			onRegistered(this, regId);
		} else if (GCMRegistrar.RECEIVE.equals(intent.getAction())) {
			onMessage(this, intent);
		}
	}
}
