/*
 * Stand-in for the Facebook SDK's session (com.facebook.android.Facebook), a sign-in service that
 * can't be had here. Its login dialog signs in the account named by the system property
 * facebook.account (an e-mail), with no dialog; with no account set the user cancels. It keeps
 * Facebook's side in memory: which account each issued token belongs to, and what was posted.
 */
package com.facebook.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Facebook {

	public interface DialogListener {
		void onComplete(Bundle values);

		void onFacebookError(FacebookError e);

		void onError(DialogError e);

		void onCancel();
	}

	/** How long a token issued by the stand-in's login lasts. */
	private static final long TOKEN_LIFETIME = 60 * 60 * 1000L;

	private static final Map<String, String> accountsByToken = new ConcurrentHashMap<String, String>();

	/** Every wall post made, with its parameters, oldest first. */
	public static final List<Bundle> posts = Collections.synchronizedList(new ArrayList<Bundle>());

	private String accessToken;
	private long accessExpires;

	/**
	 * The app id is ignored; the SDK's constructor throws IllegalArgumentException when it is
	 * null.
	 */
	public Facebook(String appId) {
	}

	public void authorize(Activity activity, String[] permissions, DialogListener listener) {
		String account = System.getProperty("facebook.account");
		if (account == null) {
			listener.onCancel();
			return;
		}
		accessToken = UUID.randomUUID().toString();
		accessExpires = System.currentTimeMillis() + TOKEN_LIFETIME;
		accountsByToken.put(accessToken, account);
		Bundle values = new Bundle();
		values.putString("access_token", accessToken);
		values.putString("expires_in", String.valueOf(TOKEN_LIFETIME / 1000));
		listener.onComplete(values);
	}

	/** The stand-in's dialog answers at once, so no activity result is awaited. */
	public void authorizeCallback(int requestCode, int resultCode, Intent data) {
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String token) {
		accessToken = token;
	}

	public long getAccessExpires() {
		return accessExpires;
	}

	public void setAccessExpires(long time) {
		accessExpires = time;
	}

	/** A token that has not expired; an expiry of 0 never expires. */
	public boolean isSessionValid() {
		return accessToken != null && (accessExpires == 0 || System.currentTimeMillis() < accessExpires);
	}

	public String request(String graphPath) throws IOException {
		return request(graphPath, new Bundle(), "GET");
	}

	/**
	 * Answers "me" with the signed-in account, and keeps a POST to me/feed or me/photos as a wall
	 * post; without a valid session, or for anything else, the answer is an error.
	 */
	public String request(String graphPath, Bundle parameters, String httpMethod) throws IOException {
		try {
			String account = isSessionValid() ? accountsByToken.get(accessToken) : null;
			if (account == null)
				return error("OAuthException", "Error validating access token");
			if (graphPath.equals("me"))
				return new JSONObject().put("email", account).toString();
			if (httpMethod.equals("POST") && (graphPath.equals("me/feed") || graphPath.equals("me/photos"))) {
				posts.add(parameters);
				return new JSONObject().put("id", account + "_" + posts.size()).toString();
			}
			return error("GraphMethodException", "Unsupported request: " + httpMethod + " " + graphPath);
		} catch (JSONException e) {
			throw new IOException(e);
		}
	}

	private static String error(String type, String message) throws JSONException {
		return new JSONObject().put("error", new JSONObject().put("type", type).put("message", message)).toString();
	}
}
