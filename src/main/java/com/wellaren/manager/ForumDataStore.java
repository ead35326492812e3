/*
 * Keeps modules by id, plus one credential pair and one session shared by all of them. Sign-in
 * fills a module's user, the config call fills its config, and statistics come back in a
 * ServiceResult. fetchAccount needs saveCredentials first and returns quietly without them.
 */
package com.wellaren.manager;

import com.wellaren.helper.ErrorLogger;
import com.wellaren.model.forum.ForumConfig;
import com.wellaren.model.forum.ForumModule;
import com.wellaren.model.forum.ForumStatistics;
import com.wellaren.model.forum.ForumUser;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

/**
 * Talks to each forum module's server over HTTP: every call posts a form and reads a JSON answer that says
 * "success" and carries the server's session, which the next call hands back.
 */
public class ForumDataStore {
	public String userName;
	public String password;
	/**
	 * Replaced by every reply; it becomes null when a reply carries no "session", so later calls
	 * then send none.
	 */
	private String session;
	private final Map<Long, ForumModule> modules = new HashMap<>();

	public ForumDataStore(ForumModule module) {
		modules.put(module.id, module);
	}

	public ForumModule getModule(long moduleId) {
		return modules.get(moduleId);
	}

	public void loadForumInfo(long moduleId) throws IOException, JSONException {
		// Only the module passed to the constructor is held, so any other id gives a null module
		// here.
		JSONObject answer = call(moduleId, "config", "").getJSONObject("config");
		ForumConfig config = new ForumConfig();
		// optString with a null default leaves a flag null when the server omits it, which
		// ForumModule's checks read as off.
		config.signUpEnabled = answer.optString("signUpEnabled", null);
		config.peopleEnabled = answer.optString("peopleEnabled", null);
		config.searchEnabled = answer.optString("searchEnabled", null);
		config.messageEnabled = answer.optString("messageEnabled", null);
		config.conversationEnabled = answer.optString("conversationEnabled", null);
		config.hidden = answer.optString("hidden", null);
		getModule(moduleId).config = config;
	}

	public boolean hasCredentials() {
		return userName != null && password != null;
	}

	public void saveCredentials(String userName, String password) {
		this.userName = userName;
		this.password = password;
	}

	/** Signs in with the kept credentials; the module's user stays null when there are none or the server refuses. */
	public void fetchAccount(long moduleId) throws IOException, JSONException {
		if (!hasCredentials()) {
			return;
		}
		// Both values are URL-encoded, so "a&b" is sent as "a%26b" and cannot split the form.
		JSONObject answer = call(moduleId, "signin", "user=" + URLEncoder.encode(userName, "UTF-8")
				+ "&password=" + URLEncoder.encode(password, "UTF-8"));
		// On a refused sign-in the module's user is left as it was, not cleared.
		if (answer.getBoolean("success")) {
			JSONObject member = answer.getJSONObject("user");
			ForumUser user = new ForumUser();
			user.userId = member.getLong("userId");
			user.userName = member.getString("userName");
			user.avatarUrl = member.optString("avatarUrl", null);
			getModule(moduleId).user = user;
		}
	}

	/** Ends the session on the server; true when it did. */
	public boolean signOut(long moduleId) {
		try {
			// A missing "success" key raises JSONException, which is logged and reported as false
			// like a network failure.
			return call(moduleId, "signout", "").getBoolean("success");
		} catch (IOException | JSONException e) {
			ErrorLogger.log(e);
			return false;
		}
	}

	public ServiceResult<ForumStatistics> getForumStatistics(long moduleId) throws IOException, JSONException {
		JSONObject answer = call(moduleId, "statistics", "");
		ServiceResult<ForumStatistics> result = new ServiceResult<>();
		result.success = answer.getBoolean("success");
		result.message = answer.optString("message", null);
		// optJSONObject gives null when "data" is absent or not an object, leaving result.data
		// null.
		JSONObject counts = answer.optJSONObject("data");
		if (counts != null) {
			result.data = new ForumStatistics();
			result.data.totalThreads = count(counts, "totalThreads");
			result.data.totalPosts = count(counts, "totalPosts");
			result.data.totalMembers = count(counts, "totalMembers");
			result.data.activeMembers = count(counts, "activeMembers");
			result.data.totalOnline = count(counts, "totalOnline");
			result.data.guestOnline = count(counts, "guestOnline");
		}
		return result;
	}

	private static Long count(JSONObject counts, String name) throws JSONException {
		// For counts {"totalPosts": 5}, only totalPosts becomes 5 and the other five stay null
		// instead of throwing.
		return counts.has(name) ? counts.getLong(name) : null;
	}

	private JSONObject call(long moduleId, String path, String form) throws IOException, JSONException {
		HttpURLConnection connection = (HttpURLConnection) new URL(getModule(moduleId).url + "/" + path).openConnection();
		try {
			// setDoOutput(true) makes HttpURLConnection send a body, which turns the request into
			// a POST.
			connection.setDoOutput(true);
			try (OutputStream out = connection.getOutputStream()) {
				// With session "s1", the form "user=a&password=b" is sent as
				// "user=a&password=b&session=s1"; an empty form sends "&session=s1".
				out.write((session == null ? form : form + "&session=" + session).getBytes("UTF-8"));
			}
			try (Scanner in = new Scanner(connection.getInputStream(), "UTF-8")) {
				JSONObject answer = new JSONObject(in.useDelimiter("\\A").next());
				session = answer.optString("session", null);
				return answer;
			}
		} finally {
			// Runs even when writing, reading or parsing throws, so a failed call still releases
			// the connection.
			connection.disconnect();
		}
	}

	/**
	 * success and message come straight from the reply; data stays null when the reply had no data
	 * object.
	 */
	public static final class ServiceResult<T> {
		public boolean success;
		public T data;
		public String message;
	}
}
