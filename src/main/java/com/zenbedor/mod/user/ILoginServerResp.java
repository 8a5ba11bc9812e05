/*
 * The callback a login service uses to report a result or a failure.
 */
package com.zenbedor.mod.user;

/**
 * 登录服务的回报
 */
public interface ILoginServerResp {
	void onSuccess(int type, int id, String name, String url);

	void onFailed();
}
