package com.danikula.videocache;

import android.content.Context;

/**
 * Stand-in for the media cache proxy library behind App.getProxy(): nothing is cached, the song is
 * played straight from its own url.
 */
public class HttpProxyCacheServer {

	public HttpProxyCacheServer(Context context) {
	}

	public String getProxyUrl(String url) {
		return url;
	}
}
