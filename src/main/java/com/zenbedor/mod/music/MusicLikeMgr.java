/*
 * Adds and removes songs in the liked list that ListMgr holds. Each change is mirrored into the
 * database under list id 1, and list observers are then notified synchronously with the updated
 * list.
 */
package com.zenbedor.mod.music;

import com.zenbedor.base.bean.MusicItem;
import com.zenbedor.base.database.DatabaseCenter;
import com.zenbedor.core.messagemgr.MessageID;
import com.zenbedor.core.messagemgr.MessageManager;
import com.zenbedor.core.modulemgr.ModMgr;
import com.zenbedor.core.observers.IListObserver;
import com.zenbedor.mod.list.MusicList;

/**
 * 喜欢的歌曲：改动喜欢列表和数据库，再通知列表观察者
 */
public class MusicLikeMgr {
	private static final MusicLikeMgr g_instance = new MusicLikeMgr();

	public static MusicLikeMgr getInst() {
		return g_instance;
	}

	public boolean isMusicLiked(MusicItem item) {
		return item != null && ModMgr.getListMgr().getMusicList().indexOf(item.id) >= 0;
	}

	public void addMusicLiked(MusicItem item) {
		// A song that is already liked returns early, so neither the list nor the database gets a
		// second copy.
		if (item == null || isMusicLiked(item))
			return;
		MusicList list = ModMgr.getListMgr().getMusicList();
		list.getMusicArr().add(item);
		DatabaseCenter.getInstance().insertMusic(1, item);
		notifyUpdate(list);
	}

	public void removeLike(MusicItem item) {
		// isMusicLiked returns false for null, so item.id below is only read for a liked song.
		if (!isMusicLiked(item))
			return;
		MusicList list = ModMgr.getListMgr().getMusicList();
		// Removes by position, using the index that indexOf found for the id.
		list.getMusicArr().remove(list.indexOf(item.id));
		DatabaseCenter.getInstance().deleteMusic(1, item.id);
		notifyUpdate(list);
	}

	private void notifyUpdate(final MusicList list) {
		// syncNotify blocks a background caller until the observers on the main thread have seen
		// the change.
		MessageManager.getInstance().syncNotify(MessageID.OBSERVER_LIST, new MessageManager.Caller<IListObserver>() {
			@Override
			public void call() {
				ob.IListObserver_updateMusic(list);
			}
		});
	}
}
