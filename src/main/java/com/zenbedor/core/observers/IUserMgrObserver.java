/*
 * Callback contract for account events: info refresh, manual and automatic login success, login
 * failure, logging out, and opening VIP with an int result code.
 */
package com.zenbedor.core.observers;

import com.zenbedor.core.messagemgr.IObserverBase;

/**
 * IUserMgr
 * 用户管理的观察者
 */
public interface IUserMgrObserver extends IObserverBase {
	void IUserMgrObserver_RefreshInfo();
	/**
	 * 登录成功
	 */
    void IUserMgrObserver_LoginSuccess();
	/**
	 * 自动登录成功
	 */
    void IUserMgrObserver_AutoLoginSuccess();
	/**
	 * 登录失败
	 */
    void IUserMgrObserver_LoginFailed();
	/**
	 * 退出登录
	 */
    void IUserMgrObserver_LoginOut();
    /**
     * 打开VIP
     */
    void IUserMgrObserver_OpenVip(int result);

}
