/*
 * Creates the user and list managers lazily under the class lock, so each is built once. The user
 * manager is also initialised and checked for admin before it is first returned.
 */
package com.zenbedor.core.modulemgr;

import com.zenbedor.mod.list.ListMgr;
import com.zenbedor.mod.user.IUserMgr;
import com.zenbedor.mod.user.UserMgr;

/**
 * Creates the user and list managers once, on first use.
 */
public class ModMgr {
	private static IUserMgr userMgr;
	private static ListMgr listMgr;

	public static synchronized IUserMgr getUserMgr() {
		if (userMgr == null) {
			userMgr = new UserMgr();
			userMgr.init();
			userMgr.checkAdmin();
		}
		return userMgr;
	}

	public static synchronized ListMgr getListMgr() {
		if (listMgr == null)
			listMgr = new ListMgr();
		return listMgr;
	}
}
