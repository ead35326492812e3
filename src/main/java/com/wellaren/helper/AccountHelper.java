/*
 * Stores one name and password per module in the private preferences file "forum_accounts", under
 * keys built from the module id; reads give null when nothing is stored.
 */
package com.wellaren.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.wellaren.model.forum.ForumModule;

/** Keeps each forum module's user name and password in the app's preferences; null removes them. */
public final class AccountHelper {
	private final SharedPreferences preferences;

	public AccountHelper(Context context) {
		preferences = context.getSharedPreferences("forum_accounts", Context.MODE_PRIVATE);
	}

	public String getUserName(ForumModule module) {
		// For module 1 the key is "1.userName"; the password uses "1.password".
		return preferences.getString(module.id + ".userName", null);
	}

	public String getPassword(ForumModule module) {
		return preferences.getString(module.id + ".password", null);
	}

	public void saveUserName(ForumModule module, String userName) {
		// apply() writes to disk later, but reads in this process see the new value at once.
		preferences.edit().putString(module.id + ".userName", userName).apply();
	}

	public void savePassword(ForumModule module, String password) {
		preferences.edit().putString(module.id + ".password", password).apply();
	}
}
