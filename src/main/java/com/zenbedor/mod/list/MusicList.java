/*
 * Holds a song list's server fields and its songs. addall and indexOf find songs by id with a
 * linear scan. Songs added through addall are kept once each, but getMusicArr returns the live
 * list, which callers can change directly.
 */
package com.zenbedor.mod.list;

import com.zenbedor.base.bean.MusicItem;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 歌单：服务器歌单（本地 id 0）或本地的喜欢列表（id 1），同一首歌只收一次
 */
public class MusicList implements Serializable {
	public int serverlistid;
	public int listnum;
	public String title;
	public String cover;
	public int totalplay;
	public int uid;
	public int prefer;
	public String des;
	public String uname;
	public String upic;
	/**
	 * Zero from the no-argument constructor, and 1 for the liked list.
	 */
	private int listid;
	private ArrayList<MusicItem> musicarr = new ArrayList<MusicItem>();

	public MusicList() {
	}

	public MusicList(int listid) {
		this.listid = listid;
	}

	public int getListId() {
		return listid;
	}

	public int size() {
		return musicarr.size();
	}

	public MusicItem get(int i) {
		return musicarr.get(i);
	}

	public ArrayList<MusicItem> getMusicArr() {
		return musicarr;
	}

	/** 只加入还没有的歌曲（按 id），再次解析同一歌单不会重复 */
	public void addall(ArrayList<MusicItem> list) {
		for (MusicItem item : list) {
			// Repeats within the same input are dropped too, because each kept item is in musicarr
			// before the next check: ids 5, 5, 7 add 5 and 7.
			if (indexOf(item.id) < 0)
				musicarr.add(item);
		}
	}

	/** 按 id 查找，没有时为 -1 */
	public int indexOf(int id) {
		for (int i = 0; i < musicarr.size(); ++i) {
			if (musicarr.get(i).id == id)
				return i;
		}
		return -1;
	}
}
