/*
 * Stand-in for the Facebook SDK's Util: reads an answer of the stand-in session.
 */
package com.facebook.android;

import org.json.JSONException;
import org.json.JSONObject;

public final class Util {

	/** The answer as JSON; an error answer throws FacebookError. */
	public static JSONObject parseJson(String response) throws JSONException, FacebookError {
		// Unlike the SDK, bare true or false answers aren't special-cased.
		JSONObject json = new JSONObject(response);
		if (json.has("error")) {
			JSONObject error = json.getJSONObject("error");
			throw new FacebookError(error.getString("message"), error.getString("type"));
		}
		return json;
	}
}
