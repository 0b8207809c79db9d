/*
 * Posts a device's GCM registration id and its user name to the push server. When that succeeds,
 * it marks the device as registered on the server in GCM's own records.
 */
package com.pellemex.vigo.push;

import android.content.Context;
import android.util.Log;

import com.google.android.gcm.GCMRegistrar;
import com.pellemex.vigo.CommonUtilities;

import java.io.IOException;
import java.util.Arrays;

import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

/**
 * Talks to the Vigo server about this device's push registration.
 */
public final class ServerUtilities {

	/**
	 * Posts the user and the device's registration id to the server; once the server has taken
	 * them, GCM's registrar records that the device is registered on the server.
	 */
	public static void register(Context context, String username, String regId) {
		try {
			HttpPost post = new HttpPost(CommonUtilities.SERVER_URL);
			post.setEntity(new UrlEncodedFormEntity(Arrays.asList(new BasicNameValuePair("regId", regId),
					new BasicNameValuePair("name", username)), "UTF-8"));
			HttpResponse response = new DefaultHttpClient().execute(post);
			// Only a status of 200 sets the flag. Any other status leaves it as it was, and the
			// response body is not read.
			if (response.getStatusLine().getStatusCode() == 200)
				GCMRegistrar.setRegisteredOnServer(context, true);
		} catch (IOException e) {
			// A network failure is only logged, so the caller cannot tell a failed registration
			// from one that succeeded.
			Log.e(CommonUtilities.TAG, "Could not register the device on the server", e);
		}
	}
}
