/*
 * Holds app-wide choices kept in ConfMgr's "appconfig" section: whether the privacy policy was
 * accepted, the forbip flag, and the local device id. showPrivatePolicy asks the user; accepting
 * stores privacy_ok and calls MainActivity.preInit, while refusing finishes the activity.
 */
package com.zenbedor.base.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.zenbedor.base.config.ConfMgr;
import com.zenbedor.konfast.MainActivity;
import com.zenbedor.konfast.R;

/**
 * App-wide choices: the privacy policy, the category set, and the local device id.
 */
public class AppInfo {
	/**
	 * Empty until App.onCreate sets it to the stored or newly made UUID.
	 */
	public static String LOCALDEVICEID = "";

	public static boolean isPriavateInfo() {
		return ConfMgr.getBoolValue("appconfig", "privacy_ok", false);
	}

	public static void showPrivatePolicy(final Activity act) {
		// Not cancelable, so only one of the two buttons can close the dialog.
		new AlertDialog.Builder(act).setTitle(R.string.privacy_title)
				.setMessage(R.string.privacy_policy).setCancelable(false)
				.setPositiveButton("同意", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						ConfMgr.setBoolValue("appconfig", "privacy_ok", true, true);
						MainActivity.getInstance().preInit();
					}
				}).setNegativeButton("不同意", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						act.finish();
					}
				}).show();
	}

	public static boolean isForbIP() {
		// True when never stored, so the first changeforb call stores false.
		return ConfMgr.getBoolValue("appconfig", "forbip", true);
	}

	public static void changeforb() {
		ConfMgr.setBoolValue("appconfig", "forbip", !isForbIP(), false);
	}
}
