/*
 * Serializable, cloneable song record. Every string field starts as an empty string, so a fresh
 * item holds no null text, while arrcomment starts null and the ints and bnew start at zero and
 * false.
 */
package com.zenbedor.base.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 一首歌曲：服务器字段对应的数据，字符串默认为空串
 */
public class MusicItem implements Serializable, Cloneable {
	public int id;
	public String artist = "";
	public String name = "";
	public int uid;
	public String uname = "";
	public String upic = "";
	public String thumb = "";
	public String url = "";
	public String description = "";
	public String pubtime = "";
	public int width;
	public int height;
	public int duration;	// 秒
	public int prefer;		// 喜欢数
	public int commentnum;
	public boolean bnew;
	public int stat;
	public ArrayList<CommentInfo> arrcomment;

	/** 浅拷贝，评论列表与原对象共用 */
	@Override
	public MusicItem clone() {
		try {
			return (MusicItem) super.clone();
		} catch (CloneNotSupportedException e) {
			// This cannot be reached, because the class implements Cloneable.
			throw new AssertionError(e);
		}
	}
}
