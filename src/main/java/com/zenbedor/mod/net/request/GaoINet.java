/*
 * Fetches a URL's text on a NET pool thread, then passes it to the delegate through
 * MessageManager.syncRun. A disk cache file, named from the URL's hash code, is used as is while
 * under two hours old. Otherwise the network is tried, and a non-empty reply is saved and
 * returned. If the network fails, the older cached text is returned, or null when there is none.
 * The two flags decide whether the cache is read and written.
 */
package com.zenbedor.mod.net.request;

import android.text.TextUtils;

import com.zenbedor.base.config.ConfMgr;
import com.zenbedor.base.http.HttpSession;
import com.zenbedor.base.utils.KwDate;
import com.zenbedor.base.utils.KwDirs;
import com.zenbedor.base.utils.KwFileUtils;
import com.zenbedor.base.utils.KwThreadPool;
import com.zenbedor.core.messagemgr.MessageManager;

import java.io.File;

public class GaoINet {

	public static final String REFRESH_WORD = "╮(╯▽╰)╭";
	public static final String NOTHING_WORD = "(~_~;)";

	public interface Delegate {
		void onGaoNetResponseComplete(String response);
	}

	/**
	 * Both default to true; the dispatcher resets them on each refresh.
	 */
	boolean bCacheReadAllowed = true;
	boolean bCacheWriteAllowed = true;

	public GaoINet() {
	}

	public void setCacheReadAllowed(boolean allowed) {
		bCacheReadAllowed = allowed;
	}

	public void setCacheWriteAllowed(boolean allowed) {
		bCacheWriteAllowed = allowed;
	}

	/**
	 * Always returns true, and the delegate is called later even when the fetch yields null.
	 */
	public boolean requestAsync(final String url, final Delegate delegate) {
		MessageManager.Runner runner = new MessageManager.Runner() {

			@Override
			public void call() {
				final String data = requestInternal(url);
				MessageManager.getInstance().syncRun(new MessageManager.Runner() {

					@Override
					public void call() {
						delegate.onGaoNetResponseComplete(data);
					}
				});
			}
		};
		KwThreadPool.runThread(KwThreadPool.JobType.NET, runner);
		return true;
	}

	private String requestInternal(String url) {
		String data = readFromCache(url);

		// 缓存有效时直接使用缓存，否则从网络获取并更新缓存，网络失败时退回旧缓存
		final boolean isFromDiskCache = !TextUtils.isEmpty(data)
				&& isValid(getPathByKey(url));
		if (!isFromDiskCache) {
			String newData = readFromNet(url);
			ConfMgr.getStringValue("appconfig", "serverip", "203.0.113.10");
			if (!TextUtils.isEmpty(newData)) {
				writeToCache(url, newData);
				data = newData;
			}
		}


		return data;
	}

	private String readFromCache(String url) {
		String data = null;
		if (bCacheReadAllowed) {
			data = getCacheData(url);
		}
		return data;
	}

	/**
	 * Skipped when writing is off or either string is empty, so a failed fetch never overwrites
	 * cached text.
	 */
	private void writeToCache(String url, String data) {
		if (bCacheWriteAllowed && !TextUtils.isEmpty(url)
				&& !TextUtils.isEmpty(data)) {
			KwFileUtils.writeFile(getPathByKey(url), data.getBytes());
		}
	}

	private String readFromNet(String url) {
		HttpSession session = new HttpSession();
		return session.getString(url, "UTF-8");
	}

	private String getCacheData(String url) {
		return KwFileUtils.fileRead(getPathByKey(url));
	}

	private boolean isValid(String path) {
		boolean isValid = false;
		try {
			File file = new File(path);
			long current = new KwDate().getTime(); // 当前时间
			long last = file.lastModified();
			long delta = current - last;
			// 3600 * 2000 ms is 7,200,000 ms. A missing file reports lastModified 0, which gives a
			// huge delta, and a future timestamp gives a negative delta; both count as stale.
			isValid = delta >= 0 && delta < 3600 * 2000; // 缓存有效期2小时
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return isValid;
	}

	private String getPathByKey(String key) {
		// The file name is the decimal String.hashCode of the URL under directory 4, e.g. -12345.
		return KwDirs.getDir(4) + key.hashCode();
	}

}
