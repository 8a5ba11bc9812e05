/*
 * Loads the liked list (local id 1) from the database when it is created, then posts a
 * load-complete notice to list observers.
 */
package com.zenbedor.mod.list;

import com.zenbedor.base.database.DatabaseCenter;
import com.zenbedor.core.messagemgr.MessageID;
import com.zenbedor.core.messagemgr.MessageManager;
import com.zenbedor.core.observers.IListObserver;

/**
 * 列表管理：创建时从数据库载入喜欢列表（id 1）
 */
public class ListMgr {
	/**
	 * Returned live by getMusicList; MusicLikeMgr changes it in place.
	 */
	private MusicList m_likeList = new MusicList(1);

	public ListMgr() {
		m_likeList.addall(DatabaseCenter.getInstance().loadMusicList(1));
		// 异步通知：此时 ModMgr 还没拿到本对象
		MessageManager.getInstance().asyncNotify(MessageID.OBSERVER_LIST, new MessageManager.Caller<IListObserver>() {
			@Override
			public void call() {
				ob.IListObserver_loadComplete();
			}
		});
	}

	/** 喜欢列表 */
	public MusicList getMusicList() {
		return m_likeList;
	}
}
