/*
 * Empty implementation of all list callbacks, so a subclass overrides only the events it needs, as
 * the entry controller's listener does.
 */
package com.zenbedor.core.observers.ext;

import com.zenbedor.core.observers.IListObserver;
import com.zenbedor.mod.list.MusicList;

public class ListObserver implements IListObserver {

	@Override
	public void IListObserver_updateMusic(MusicList list) {

	}

	@Override
	public void IListObserver_loadComplete() {

	}

	@Override
	public void IListObserver_startLoad() {

	}

	@Override
	public void IListObserver_insertList(String listname) {

	}

	@Override
	public void IListObserver_deleteList(String listname) {

	}
}
