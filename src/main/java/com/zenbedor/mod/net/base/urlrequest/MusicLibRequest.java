/*
 * Picks one of five paged music-list URLs from the constructor parameter: empty, recent, hot, a
 * tag_ prefix, or anything else as a user id.
 */
package com.zenbedor.mod.net.base.urlrequest;

import android.text.TextUtils;

import com.zenbedor.base.log.UrlManagerUtils;

public class MusicLibRequest extends Request {

	/**
	 * 如果strPara为空则代表获取音乐库列表，否则就是音乐列表
	 * */
	public MusicLibRequest(String para) {
		strPara = para;
	}

	private String strPara = "";

	@Override
	public String getNextPageUrl() {
		String url = "";
		if (TextUtils.isEmpty(strPara)) {
			url = "http://api.example/fuciyuanphp/getlist.php?act=getmusiclist"
					+ "&pagenum=" + iCurPage + "&"
					+ UrlManagerUtils.getUrlSuffix();
		} else if (strPara.equals("recent")) {
			// Matched exactly and case-sensitively, so Recent falls through to the user id branch.
			url = "http://api.example/fuciyuanphp/getmusiclist.php?act=getmusicrecentlistv"
					+ "&pagenum=" + iCurPage + "&"
					+ UrlManagerUtils.getUrlSuffix();

		} else if (strPara.equals("hot")) {
			url = "http://api.example/fuciyuanphp/getmusiclist.php?act=getmusichotlist"
					+ "&pagenum=" + iCurPage + "&"
					+ UrlManagerUtils.getUrlSuffix();
		} else if (strPara.startsWith("tag_")) {
			// The text after the four-character prefix is the tag, e.g. tag_abc sends tag=abc.
			url = "http://api.example/fuciyuanphp/getmusiclist.php?act=getmusictaglist&tag="
					+ strPara.substring(4)
					+ "&pagenum="
					+ iCurPage
					+ "&"
					+ UrlManagerUtils.getUrlSuffix();
		} else {
			// Any other value is sent as a user id, e.g. 42 requests that user's music.
			url = "http://api.example/fuciyuanphp/getlist.php?act=getusermusic"
					+ "&pagenum="
					+ iCurPage
					+ "&userid="
					+ strPara
					+ "&"
					+ UrlManagerUtils.getUrlSuffix();
		}
		return url;
	}
}
