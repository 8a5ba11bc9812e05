/*
 * Serializable record of one song comment, carrying the id, text and poster of the comment it
 * replies to.
 */
package com.zenbedor.base.bean;

import java.io.Serializable;

/**
 * 一条歌曲评论，带被回复的评论
 */
public class CommentInfo implements Serializable {
	public String rid;
	public String uid;
	public String username;
	public String userface;
	public String content;
	public int favnum;
	public String commenttime;
	public int cid;
	public int replyid;
	public int replyuid;
	public String replyusername;
	public String replycontent;
}
