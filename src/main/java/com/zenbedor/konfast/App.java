/*
 * The application singleton. onCreate records the instance and loads or creates the local device
 * id. init fills DeviceInfo with the screen size and Wi-Fi MAC read from an activity. getProxy
 * builds the shared HttpProxyCacheServer on its first call.
 */
package com.zenbedor.konfast;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.DisplayMetrics;

import com.danikula.videocache.HttpProxyCacheServer;
import com.zenbedor.base.config.ConfMgr;
import com.zenbedor.base.utils.AppInfo;
import com.zenbedor.base.utils.DeviceInfo;

import java.util.UUID;

/**
 * The application singleton: the local device id at creation, device facts at init, and the
 * media cache proxy.
 */
public class App extends Application {
	private static App instance;
	private static HttpProxyCacheServer proxy;

	public static App getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// getInstance returns null until this line runs.
		instance = this;
		String id = ConfMgr.getStringValue("appconfig", "localdeviceid", "");
		// On a first launch a random UUID is stored, so later launches reuse the same id.
		if (id.isEmpty()) {
			id = UUID.randomUUID().toString();
			ConfMgr.setStringValue("appconfig", "localdeviceid", id, true);
		}
		AppInfo.LOCALDEVICEID = id;
	}

	public void init(Activity activity) {
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		DeviceInfo.WIDTH = dm.widthPixels;
		DeviceInfo.HEIGHT = dm.heightPixels;
		WifiManager wm = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wm == null ? null : wm.getConnectionInfo();
		// When no MAC is reported, the earlier value stays, which is empty by default.
		if (info != null && info.getMacAddress() != null)
			DeviceInfo.MAC_ADDR = info.getMacAddress();
	}

	public static synchronized HttpProxyCacheServer getProxy() {
		if (proxy == null)
			proxy = new HttpProxyCacheServer(instance);
		return proxy;
	}
}
