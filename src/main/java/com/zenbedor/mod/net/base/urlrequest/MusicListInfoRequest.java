/*
 * Builds the paged detail URL for one playlist, sending the constructor parameter as lid.
 */
package com.zenbedor.mod.net.base.urlrequest;

import com.zenbedor.base.log.UrlManagerUtils;

public class MusicListInfoRequest extends Request {

	private String strPara = "";

	public MusicListInfoRequest(String para) {
		strPara = para;
	}

	@Override
	public String getNextPageUrl() {
		return "http://api.example/fuciyuanphp/getmusiclist.php?act=getmusiclistdetail"
				+ "&pagenum=" + iCurPage + "&lid=" + strPara + "&"
				+ UrlManagerUtils.getUrlSuffix();
	}
}
