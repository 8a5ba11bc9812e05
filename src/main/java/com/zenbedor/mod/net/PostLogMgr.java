/*
 * Eager singleton with two methods, for opening and liking a feed by id, whose bodies are empty.
 */
package com.zenbedor.mod.net;

public class PostLogMgr {
	private static PostLogMgr instance = new PostLogMgr();

	public static PostLogMgr getInst() {
		return instance;
	}

	private PostLogMgr() {

	}

	public void postZoneOpenFeed(String feedid) {

	}

	public void postZoneLikeFeed(String feedid) {

	}

}
