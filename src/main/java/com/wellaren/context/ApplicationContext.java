/*
 * Builds the app-wide objects once per process. The raw settings JSON is read whole, and its theme
 * and module fields are copied into AppSettings. The single module it names seeds the
 * ForumDataStore, and AccountHelper is made last.
 */
package com.wellaren.context;

import android.app.Application;

import com.hihi.app1.R;
import com.wellaren.helper.AccountHelper;
import com.wellaren.manager.ForumDataStore;
import com.wellaren.model.forum.ForumModule;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Scanner;

/**
 * The application: reads the settings shipped in res/raw/settings.json (the theme and the forum module with its
 * server's URL) and holds the app-wide objects.
 */
public final class ApplicationContext extends Application {

	public AppSettings appSettings;
	public ForumDataStore forumDataStore;
	public AccountHelper accountHelper;

	@Override
	public void onCreate() {
		super.onCreate();
		try (Scanner in = new Scanner(getResources().openRawResource(R.raw.settings), "UTF-8")) {
			// The \A delimiter matches only the start of input, so next() returns the whole file
			// as one token.
			JSONObject settings = new JSONObject(in.useDelimiter("\\A").next());
			JSONObject theme = settings.getJSONObject("theme");
			JSONObject module = settings.getJSONObject("forumModule");
			appSettings = new AppSettings();
			appSettings.theme = new Theme();
			appSettings.theme.PrimaryBgColor = theme.getString("PrimaryBgColor");
			appSettings.theme.ActionBarBgColor = theme.getString("ActionBarBgColor");
			appSettings.forumModuleId = module.getLong("id");
			forumDataStore = new ForumDataStore(new ForumModule(appSettings.forumModuleId, module.getString("url")));
		} catch (JSONException e) {
			// A missing key or malformed file stops the app at start rather than leaving
			// appSettings or forumDataStore null.
			throw new IllegalStateException("res/raw/settings.json", e);
		}
		accountHelper = new AccountHelper(this);
	}

	public static final class AppSettings {
		public Theme theme;
		public long forumModuleId;
	}

	public static final class Theme {
		public String PrimaryBgColor;
		public String ActionBarBgColor;
	}
}
