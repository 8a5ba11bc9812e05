/*
 * A singleton whose login calls resp.onFailed at once, on the caller's thread, and returns false.
 */
package com.zenbedor.mod.user;

import android.app.Activity;

/**
 * 登录服务的替身：没有接入任何登录服务，login 直接回报失败
 */
public class QQLogin {
	private static final QQLogin g_instance = new QQLogin();

	public static QQLogin getInstance() {
		return g_instance;
	}

	public boolean login(Activity act, ILoginServerResp resp) {
		resp.onFailed();
		return false;
	}
}
