/*
 * Builds a form-encoded body from the fields set at construction, posts it to the given URL and
 * returns the response body as UTF-8 text. Both execute methods send the same four base fields.
 * The second also appends userid and msg, so it needs the six-argument constructor.
 */
package com.pellemex.vigo.servercommunication;

import java.io.IOException;
import java.net.URLEncoder;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * One request to the Vigo server: the user's credentials, the table (the operation) and its
 * message go URL-encoded in a form body, so that no password stands in a URL, and the answer comes
 * back as text.
 */
public class Communicator {

	String username, password, table, message, userId, msg;

	public Communicator(String username, String password, String table, String message) {
		this.username = username;
		this.password = password;
		this.table = table;
		this.message = message;
	}

	public Communicator(String username, String password, String table, String message, String userId, String msg) {
		this(username, password, table, message);
		this.userId = userId;
		this.msg = msg;
	}

	public String executeHttpGetData(String url) throws IOException {
		return execute(url, query());
	}

	/** Also sends the user's id and a free text. */
	public String executeHttpGetForEMAILQ(String url) throws IOException {
		// After the four-argument constructor, userId and msg are null and go out as the text
		// null.
		return execute(url, query() + "&userid=" + encode(userId) + "&msg=" + encode(msg));
	}

	private String query() throws IOException {
		return "username=" + encode(username) + "&password=" + encode(password) + "&table=" + encode(table)
				+ "&message=" + encode(message);
	}

	private static String encode(String value) throws IOException {
		// String.valueOf turns a null field into the text null instead of failing. For example, a
		// password a&b is sent as a%26b.
		return URLEncoder.encode(String.valueOf(value), "UTF-8");
	}

	private static String execute(String url, String form) throws IOException {
		HttpPost post = new HttpPost(url);
		// The body is already percent-encoded ASCII, so the entity's default charset leaves it
		// unchanged.
		StringEntity entity = new StringEntity(form);
		entity.setContentType("application/x-www-form-urlencoded");
		post.setEntity(entity);
		return EntityUtils.toString(new DefaultHttpClient().execute(post).getEntity(), "UTF-8");
	}
}
