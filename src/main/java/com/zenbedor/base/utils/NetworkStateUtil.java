/*
 * Reports whether an active network exists and is connected, returning false when the connectivity
 * service or its network info is missing.
 */
package com.zenbedor.base.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zenbedor.konfast.App;

/**
 * Network state.
 */
public class NetworkStateUtil {

	public static boolean isAvaliable() {
		ConnectivityManager cm = (ConnectivityManager) App.getInstance()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
