package com.zenbedor.mod.net.request;

import android.text.TextUtils;

import com.zenbedor.base.utils.KwDebug;
import com.zenbedor.mod.net.base.urlrequest.Request;

/**
 * 网络访问请求————分页规则抽象基类。
 */
public class RequestDispatcher implements GaoINet.Delegate {
	protected Request request;
	private GaoINet gaoINet;
	private GaoINet.Delegate delegate;
	private boolean bRequesting = false;
	private boolean bAnswered = false;

	public RequestDispatcher(Request request, GaoINet.Delegate delegate) {
		this.request = request;
		this.delegate = delegate;
		this.gaoINet = new GaoINet();
	}

	public boolean requestNextPage() {
		KwDebug.mustMainThread();
		// Only one request runs at a time. A call made during one returns false and sends nothing.
		if (bRequesting) {
			return false;
		}
		// The page moves on past the page answered last only now, so between a response and the next
		// request every caller sees the page that was answered. The URL uses the page after that.
		request.setLastRequestState(bAnswered);
		bAnswered = false;
		final String url = request.getNextPageUrl();
		bRequesting = true;
		gaoINet.requestAsync(url, this);
		return true;
	}

	public boolean curIsFirstPage() {
		return request.curIsFirstPage();
	}

	public void setTotalPage(int totalPage) {
		request.setTotalPage(totalPage);
	}

	public boolean hasMorePage() {
		return request.hasMorePage();
	}

	/**
	 * 刷新。
	 * @param useCache 为真且请求允许读缓存时，才读取缓存。
	 */
	public boolean refresh(boolean useCache) {
		KwDebug.mustMainThread();
		if (bRequesting) {
			return false;
		}

		request.reset();
		bAnswered = false;
		// Turning cache reads off sends this refresh and the pages after it to the network, until
		// the next refresh.
		gaoINet.setCacheReadAllowed(useCache && request.cacheReadAllowed());
		gaoINet.setCacheWriteAllowed(request.cacheWriteAllowed());

		return requestNextPage();
	}

	@Override
	public void onGaoNetResponseComplete(String response) {
		KwDebug.mustMainThread();
		// Cleared before the delegate runs, so the delegate may start another request. The answer is
		// noted only after the delegate returns, so a requestNextPage made inside the callback asks
		// for the same page again.
		bRequesting = false;
		if (null != delegate) {
			delegate.onGaoNetResponseComplete(response);
		}
		// A null or empty response counts as failure and keeps the page number.
		bAnswered = !TextUtils.isEmpty(response);
	}

	public void setDelegate(GaoINet.Delegate delegate) {
		this.delegate = delegate;
	}

	public boolean isRequesting() {
		return bRequesting;
	}

}
