/*
 * Builds the paged music search URL, with the keyword URL-encoded as UTF-8 after key= and before
 * the page number and shared suffix.
 */
package com.zenbedor.mod.net.base.urlrequest;

import android.text.TextUtils;

import com.zenbedor.base.log.UrlManagerUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 音乐搜索
 * 
 */
public class MusicSearchRequest extends Request {
	private final String ENCODING = "utf-8";

	private String strPara = "";

	public MusicSearchRequest(String para) {
		strPara = para;
	}

	@Override
	public String getNextPageUrl() {
		StringBuilder sBuilder = new StringBuilder();
		sBuilder.append("http://api.example/fuciyuanphp/search.php?act=");

		sBuilder.append("search&type=music&key=");

		// An empty keyword leaves key= with no value.
		if (!TextUtils.isEmpty(strPara)) {
			try {
				// Form encoding: a space becomes + and non-ASCII bytes become %XX, so a b gives
				// a+b.
				sBuilder.append(URLEncoder.encode(strPara, ENCODING));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		sBuilder.append("&pagenum=");
		sBuilder.append(iCurPage);

		sBuilder.append("&");
		sBuilder.append(UrlManagerUtils.getUrlSuffix());

		return sBuilder.toString();
	}
}
