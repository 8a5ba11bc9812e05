/*
 * Builds paged comment URLs for one track. A parameter starting with hot_ asks for hot comments,
 * ten per page; any other asks for ordinary comments, thirty per page.
 */
package com.zenbedor.mod.net.base.urlrequest;

import android.text.TextUtils;

import com.zenbedor.base.log.UrlManagerUtils;

public class MusicCommentRequest extends Request {

	String strPara = "";

	public MusicCommentRequest(String para) {
		strPara = para;
	}

	@Override
	public String getNextPageUrl() {
		String url = null;
		// An empty parameter still builds the ordinary comment URL.
		if (TextUtils.isEmpty(strPara)) { 
			url = "http://api.example/fuciyuanphp/getlist.php?act=getmusiccomments&pagesize=30&pagenum="
					+ iCurPage + "&musicid=" + strPara + "&"
					+ UrlManagerUtils.getUrlSuffix();

		} else {
			if (strPara.startsWith("hot_")) {
				// Drops the four-character prefix, so hot_123 requests music id 123.
				String musicid = strPara.substring(4);
				url = "http://api.example/fuciyuanphp/getlist.php?act=getmusichotcomments&pagesize=10&pagenum="
						+ iCurPage
						+ "&musicid="
						+ musicid
						+ "&"
						+ UrlManagerUtils.getUrlSuffix();

			} else {
				url = "http://api.example/fuciyuanphp/getlist.php?act=getmusiccomments&pagesize=30&pagenum="
						+ iCurPage
						+ "&musicid="
						+ strPara
						+ "&"
						+ UrlManagerUtils.getUrlSuffix();
			}
		}
		return url;
	}

}
