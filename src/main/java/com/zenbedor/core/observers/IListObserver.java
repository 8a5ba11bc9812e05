/*
 * Callback contract for music-list events: loading started or finished, a list's music updated,
 * and a named list inserted or deleted.
 */
package com.zenbedor.core.observers;

import com.zenbedor.core.messagemgr.IObserverBase;
import com.zenbedor.mod.list.MusicList;

public interface IListObserver extends IObserverBase {
    void IListObserver_updateMusic(MusicList list);
    void IListObserver_loadComplete();
    void IListObserver_startLoad();
    void IListObserver_insertList(String listname);
    void IListObserver_deleteList(String listname);
}
