/*
 * Builds a paged video feed URL, with the current page number inside the file name.
 */
package com.zenbedor.mod.net.base.urlrequest;

import com.zenbedor.base.log.UrlManagerUtils;

public class AnimRequest extends Request {

	@Override
	public String getNextPageUrl() {
		return "http://json.example/fuciyuan/v1//videov1main_"
				+ iCurPage
				+ ".json?"
				 + UrlManagerUtils.getUrlSuffix();
	}

}
