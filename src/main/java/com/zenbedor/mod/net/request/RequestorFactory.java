/*
 * Maps a RequestType to its Request. Every kind except the recommendation one receives para. The
 * Request and the delegate are then wrapped in a RequestDispatcher.
 */
package com.zenbedor.mod.net.request;

import com.zenbedor.mod.net.base.urlrequest.MusicCommentRequest;
import com.zenbedor.mod.net.base.urlrequest.MusicLibRequest;
import com.zenbedor.mod.net.base.urlrequest.MusicListInfoRequest;
import com.zenbedor.mod.net.base.urlrequest.MusicRecommedRequest;
import com.zenbedor.mod.net.base.urlrequest.MusicSearchRequest;
import com.zenbedor.mod.net.base.urlrequest.Request;

/**
 * Makes the paged dispatcher for each kind of request.
 */
public class RequestorFactory {
	public enum RequestType {
		MUSIC_RECOMMED, MUSIC_LIB, MUSIC_COMMENT, MUSIC_LIST_INFO, MUSIC_SEARCH
	}

	public static RequestDispatcher createRequest(RequestType type, String para, GaoINet.Delegate delegate) {
		Request request;
		switch (type) {
		case MUSIC_LIB:
			request = new MusicLibRequest(para);
			break;
		case MUSIC_COMMENT:
			request = new MusicCommentRequest(para);
			break;
		case MUSIC_LIST_INFO:
			request = new MusicListInfoRequest(para);
			break;
		case MUSIC_SEARCH:
			request = new MusicSearchRequest(para);
			break;
		// MUSIC_RECOMMED lands here; its request takes no argument, so para is ignored.
		default:
			request = new MusicRecommedRequest();
		}
		return new RequestDispatcher(request, delegate);
	}
}
