package com.zenbedor.mod.net.base.urlrequest;

import com.zenbedor.base.utils.KwDebug;

/**
 * 封装了分页逻辑的Request抽象基类
 */
public class Request {
	/**
	 * Stands in as the page limit until setTotalPage reports the real count.
	 */
	public static final int PAGE_MAX = 500;
	protected int iTotalPage;
	protected int iCurPage;

	public Request() {
		reset();
	}

	public boolean curIsFirstPage() {
		return iCurPage == 1;
	}

	public void reset() {
		iTotalPage = PAGE_MAX;
		iCurPage = 1;
	}

	/**
	 * Pages start at 1. This is true while a page after the current one exists; the current page
	 * is the one answered last until the next is asked for.
	 */
	public boolean hasMorePage() {
		return iCurPage < iTotalPage;
	}

	public void setTotalPage(int totalPage) {
		KwDebug.classicAssert(totalPage > 0);
		// A total of zero or less is ignored, and the earlier limit stays.
		if (totalPage > 0) {
			iTotalPage = totalPage;
		}
	}

	public void setLastRequestState(boolean success) {
		// Only a successful response moves to the next page, so a failed page is asked for again.
		if (success) {
			iCurPage++;
		}
	}

	public boolean cacheReadAllowed() {
		return true;
	}

	public boolean cacheWriteAllowed() {
		return true;
	}

	/**
	 * 由派生类重写，返回下一页的请求地址
	 */
	public String getNextPageUrl() {
		return null;
	}

}
