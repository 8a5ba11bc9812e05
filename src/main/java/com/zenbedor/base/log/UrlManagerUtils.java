package com.zenbedor.base.log;

import com.zenbedor.base.config.ConfMgr;
import com.zenbedor.base.utils.AppInfo;
import com.zenbedor.konfast.BuildConfig;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The common query pairs sent with every request (version, channel, device, user, use time).
 * The text form is built once and kept in tag_added until someone clears it.
 */
public class UrlManagerUtils {
	public static volatile String tag_added;

	public static String getUrlSuffix() {
		String s = tag_added;
		if (s == null) {
			StringBuilder b = new StringBuilder();
			for (Map.Entry<String, String> e : getUrlSuffixMap().entrySet())
				b.append(b.length() > 0 ? "&" : "").append(e.getKey()).append('=').append(e.getValue());
			tag_added = s = b.toString();
		}
		return s;
	}

	/** A new map of the same pairs on every call. */
	public static HashMap<String, String> getUrlSuffixMap() {
		HashMap<String, String> map = new LinkedHashMap<String, String>();
		map.put("ver", BuildConfig.VERSION_NAME);
		map.put("ch", BuildConfig.FLAVOR);
		map.put("did", AppInfo.LOCALDEVICEID);
		map.put("uid", "" + ConfMgr.getIntValue("appconfig", "login_id", 0));
		map.put("ut", "" + ConfMgr.getIntValue("appconfig", "uappsteime", 0));
		return map;
	}
}
