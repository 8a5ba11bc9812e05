/*
 * Builds the paged URL for recommended music lists from the current page and shared suffix.
 */
package com.zenbedor.mod.net.base.urlrequest;

import com.zenbedor.base.log.UrlManagerUtils;

public class MusicRecommedRequest extends Request {

	@Override
	public String getNextPageUrl() {
		return "http://api.example/fuciyuanphp/getmusiclist.php?act=getmusicrecommend"
				+ "&pagenum=" + iCurPage + "&"
				+ UrlManagerUtils.getUrlSuffix();
	}
}
