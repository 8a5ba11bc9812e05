/*
 * One parsed page of comments, filled by the comment parser: total count, page count, over flag,
 * and ordinary and hot lists.
 */
package com.zenbedor.mod.net.base;

import com.zenbedor.base.bean.CommentInfo;

import java.util.ArrayList;

public class CommentResponse {

	public static final int NumInOnePage = 30;
	public int iTotalNum = 1;
	public int iTotalPage = 0;
	public int over = 1;
	public ArrayList<CommentInfo> commentList = new ArrayList<CommentInfo>();
	public ArrayList<CommentInfo> hotcommentList = new ArrayList<CommentInfo>();
}
