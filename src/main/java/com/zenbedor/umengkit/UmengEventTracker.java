/*
 * Reports two analytics events through MobclickAgent on the app instance: a login with its type,
 * and an opened music category.
 */
package com.zenbedor.umengkit;

import com.umeng.analytics.MobclickAgent;
import com.zenbedor.konfast.App;

/**
 * 统计事件：登录方式和打开的音乐分类
 */
public class UmengEventTracker {
	public static void trackLogin(String type) {
		MobclickAgent.onEvent(App.getInstance(), "login", type);
	}

	public static void trackMusicType(String key) {
		MobclickAgent.onEvent(App.getInstance(), "musictype", key);
	}
}
