/*
 * Stand-in for the Vigo monitoring server, which can't be had here. It answers the URLs that
 * SharedData names, from the users, events and items in stubs/server/vigo-data.json: the login
 * check, each user's events and an event's items, the Hypometer's requests, page visits and push
 * registrations. What clients send is kept in memory and printed.
 * Run it on its own with: mvn -q compile exec:java -Dexec.mainClass=server.VigoServer [-Dexec.args=PORT]
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VigoServer {

	/** The port that SharedData's default address names. */
	public static final int PORT = 8085;

	/** The password that FacebookAuth sends for a user signed in with Facebook: the app id, "@", the token. */
	private static final String FACEBOOK_PASSWORD = "YOUR_FACEBOOK_APP_ID@";

	private final JSONArray users;
	private final HttpServer http;

	/** What clients sent, each as "user: what", oldest first. */
	public final List<String> visits = Collections.synchronizedList(new ArrayList<String>());
	public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
	public final List<String> registrations = Collections.synchronizedList(new ArrayList<String>());

	public static void main(String[] args) throws Exception {
		start(args.length > 0 ? Integer.parseInt(args[0]) : PORT);
		System.out.println("Vigo server stand-in on port " + (args.length > 0 ? args[0] : PORT));
	}

	public static VigoServer start(int port) throws IOException, JSONException {
		return new VigoServer(port);
	}

	private VigoServer(int port) throws IOException, JSONException {
		users = new JSONArray(new String(Files.readAllBytes(Paths.get("stubs/server/vigo-data.json")), StandardCharsets.UTF_8));
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/CheckLogin", handler(new Answer() {
			public String answer(Map<String, String> q, HttpExchange exchange) throws JSONException {
				return checkLogin(q, exchange);
			}
		}));
		http.createContext("/GetData", handler(new Answer() {
			public String answer(Map<String, String> q, HttpExchange exchange) throws JSONException {
				return getData(q);
			}
		}));
		http.createContext("/Register", handler(new Answer() {
			public String answer(Map<String, String> q, HttpExchange exchange) {
				return keep(registrations, q.get("name"), q.get("regId"));
			}
		}));
		http.start();
	}

	public void stop() {
		http.stop(0);
	}

	private interface Answer {
		String answer(Map<String, String> query, HttpExchange exchange) throws JSONException;
	}

	/**
	 * Reads the parameters of the query and of a JSON or form body, and sends the answer as UTF-8
	 * text. A password is taken from the body alone: in a URL, the logs on its way would keep it.
	 */
	private static HttpHandler handler(final Answer answer) {
		return new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				try {
					Map<String, String> q = parameters(exchange.getRequestURI().getRawQuery());
					q.remove("password");
					String sent = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
					if (sent.startsWith("{")) {
						JSONObject json = new JSONObject(sent);
						for (Iterator<String> keys = json.keys(); keys.hasNext();) {
							String key = keys.next();
							q.put(key, json.getString(key));
						}
					} else if (String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type")).startsWith("application/x-www-form-urlencoded"))
						q.putAll(parameters(sent));
					byte[] body = answer.answer(q, exchange).getBytes(StandardCharsets.UTF_8);
					exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
					exchange.sendResponseHeaders(200, body.length);
					OutputStream out = exchange.getResponseBody();
					out.write(body);
				} catch (JSONException e) {
					exchange.sendResponseHeaders(500, -1);
				} finally {
					exchange.close();
				}
			}
		};
	}

	private static Map<String, String> parameters(String query) throws IOException {
		Map<String, String> map = new HashMap<String, String>();
		if (query != null && !query.isEmpty())
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				String key = eq < 0 ? pair : pair.substring(0, eq);
				map.put(URLDecoder.decode(key, "UTF-8"), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		return map;
	}

	/**
	 * LoginAuth's check: the headers status (nologin, error, loginandimei or noimei) and id on
	 * every answer.
	 */
	private String checkLogin(Map<String, String> q, HttpExchange exchange) throws JSONException {
		String password = String.valueOf(q.get("password"));
		JSONObject user = named(q.get("username"), password);
		String status;
		if (user == null)
			status = "nologin";
		else if (!passwordFits(user, password))
			status = "error";
		else if (knownDevice(user, q.get("message")))
			status = "loginandimei";
		else
			status = "noimei";
		exchange.getResponseHeaders().set("status", status);
		exchange.getResponseHeaders().set("id", user == null ? "0" : user.getString("id"));
		System.out.println("login " + q.get("username") + ": " + status);
		return status;
	}

	private static boolean knownDevice(JSONObject user, String device) throws JSONException {
		JSONArray devices = user.getJSONArray("devices");
		for (int i = 0; i < devices.length(); i++)
			if (devices.getString(i).equals(device))
				return true;
		return false;
	}

	/** The operation named by the table parameter, for the user whose credentials come with it. */
	private String getData(Map<String, String> q) throws JSONException {
		String table = String.valueOf(q.get("table"));
		JSONObject user = user(q.get("username"), q.get("password"));
		if (table.equals("logfromapplication"))
			return keep(visits, q.get("username"), q.get("message") + " " + q.get("msg"));
		if (table.equals("Get_Events")) {
			JSONArray events = new JSONArray();
			for (int e = 0; user != null && e < user.getJSONArray("events").length(); e++) {
				JSONObject event = new JSONObject(user.getJSONArray("events").getJSONObject(e).toString());
				event.put("countItems", String.valueOf(event.getJSONArray("items").length()));
				event.remove("items");
				events.put(event);
			}
			return events.toString();
		}
		if (table.equals("Get_Items")) {
			JSONArray items = new JSONArray();
			for (int e = 0; user != null && e < user.getJSONArray("events").length(); e++) {
				JSONObject event = user.getJSONArray("events").getJSONObject(e);
				for (int i = 0; event.getString("UserlinkCasesID").equals(q.get("message")) && i < event.getJSONArray("items").length(); i++)
					items.put(new JSONObject(event.getJSONArray("items").getJSONObject(i).toString())
							.put("UserlinkCasesID", event.getString("UserlinkCasesID"))
							.put("CaseName", event.getString("CaseName")));
			}
			return items.toString();
		}
		if (table.equals("Details_Request"))
			return user == null ? "false" : keep(requests, q.get("username"), q.get("msg"));
		return "false";
	}

	private static String keep(List<String> list, String user, String what) {
		String entry = user + ": " + what;
		list.add(entry);
		System.out.println(entry);
		return "ok";
	}

	/** The user with these credentials, or null. */
	private JSONObject user(String name, String password) throws JSONException {
		JSONObject user = named(name, String.valueOf(password));
		return user != null && passwordFits(user, String.valueOf(password)) ? user : null;
	}

	/**
	 * The user of that name; with a Facebook password, the user whose Facebook e-mail it is (the
	 * stand-in can't ask Facebook about the token).
	 */
	private JSONObject named(String name, String password) throws JSONException {
		String key = password.startsWith(FACEBOOK_PASSWORD) ? "facebook" : "name";
		for (int i = 0; i < users.length(); i++)
			if (users.getJSONObject(i).getString(key).equals(name))
				return users.getJSONObject(i);
		return null;
	}

	private static boolean passwordFits(JSONObject user, String password) throws JSONException {
		return password.startsWith(FACEBOOK_PASSWORD) || user.getString("password").equals(password);
	}
}
