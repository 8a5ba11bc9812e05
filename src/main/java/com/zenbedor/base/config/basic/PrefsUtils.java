/*
 * Reads and writes boolean flags in the default SharedPreferences file that belongs to the given
 * context's package.
 */
package com.zenbedor.base.config.basic;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Flags in the app's default preferences.
 */
public class PrefsUtils {

	public static boolean loadPrefBoolean(Context context, String key, boolean def) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, def);
	}

	public static void savePrefBoolean(Context context, String key, boolean value) {
		// apply() updates the in-memory values at once and writes to disk in the background, so a
		// read right after the call already sees the new flag.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).apply();
	}
}
