/*
 * Serializable page of parsed music: page count, playable tracks, and playlists, which stay null
 * unless the reply has any.
 */
package com.zenbedor.mod.net.base;

import com.zenbedor.base.bean.MusicItem;
import com.zenbedor.mod.list.MusicList;

import java.io.Serializable;
import java.util.ArrayList;

public class MusicResponse implements Serializable{
	private static final long serialVersionUID = 1L;
	public int iTotalPage = 1;
	public ArrayList<MusicItem> dataList = new ArrayList<MusicItem>();
	public ArrayList<MusicList> musiclistarr=null;
}
