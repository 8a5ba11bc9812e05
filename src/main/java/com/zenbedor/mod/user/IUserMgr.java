/*
 * The contract ModMgr hands out for the user; ModMgr calls init and then checkAdmin once, when it
 * creates the implementation.
 */
package com.zenbedor.mod.user;

import android.app.Activity;

/**
 * 用户管理接口：登录状态、用户信息和会员
 */
public interface IUserMgr {
	void init();

	void release();

	boolean Login(Activity act);

	void logout();

	boolean isLogin();

	int getLoginType();

	int getUserID();

	String getUserPicUrl();

	String getUserName();

	String getUmengID();

	void setUserName(String name);

	void setUserPicUrl(String url);

	void checkAdmin();

	int getAdminType();

	void buyvip(int n);

	void checkTrade();

	String getDevice();

	void checkVip();

	int vipStatus();

	String getVipDeadLine();
}
