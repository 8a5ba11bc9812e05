package com.zenbedor.base.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenbedor.konfast.App;

/**
 * Key-value settings, one SharedPreferences file per section. The trailing boolean of a set
 * writes to disk at once (commit); otherwise the write is applied in the background.
 */
public class ConfMgr {

	private static SharedPreferences prefs(String section) {
		return App.getInstance().getSharedPreferences(section, Context.MODE_PRIVATE);
	}

	private static void save(SharedPreferences.Editor editor, boolean now) {
		if (now)
			editor.commit();
		else
			editor.apply();
	}

	public static boolean getBoolValue(String section, String key, boolean def) {
		return prefs(section).getBoolean(key, def);
	}

	public static void setBoolValue(String section, String key, boolean value, boolean now) {
		save(prefs(section).edit().putBoolean(key, value), now);
	}

	public static int getIntValue(String section, String key, int def) {
		return prefs(section).getInt(key, def);
	}

	public static void setIntValue(String section, String key, int value, boolean now) {
		save(prefs(section).edit().putInt(key, value), now);
	}

	public static String getStringValue(String section, String key, String def) {
		return prefs(section).getString(key, def);
	}

	public static void setStringValue(String section, String key, String value, boolean now) {
		save(prefs(section).edit().putString(key, value), now);
	}
}
