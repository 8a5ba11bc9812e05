/*
 * Asks the launcher to pin a shortcut that opens the given activity's class as a main launcher
 * entry, with the given label and icon resource.
 */
package com.zenbedor.base.utils;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.pm.ShortcutInfoCompat;
import android.support.v4.content.pm.ShortcutManagerCompat;
import android.support.v4.graphics.drawable.IconCompat;

/**
 * Home-screen shortcut to the app.
 */
public class ShortCutUtils {

	public static void createShortcut(Activity act, String name, int iconRes) {
		Intent launch = new Intent(act, act.getClass()).setAction(Intent.ACTION_MAIN)
				.addCategory(Intent.CATEGORY_LAUNCHER);
		// Uses the fixed id "launcher", so every call describes the same shortcut id.
		ShortcutInfoCompat info = new ShortcutInfoCompat.Builder(act, "launcher")
				.setShortLabel(name).setIcon(IconCompat.createWithResource(act, iconRes))
				.setIntent(launch).build();
		ShortcutManagerCompat.requestPinShortcut(act, info, null);
	}
}
