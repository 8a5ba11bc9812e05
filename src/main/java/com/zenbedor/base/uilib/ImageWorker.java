package com.zenbedor.base.uilib;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

import com.zenbedor.base.http.HttpResult;
import com.zenbedor.base.http.HttpSession;
import com.zenbedor.base.utils.KwThreadPool;

/**
 * Loads network images into ImageViews: the loading image first, then the downloaded bitmap,
 * scaled down towards the size given (0 keeps full size). The view's tag holds the url it wants,
 * so a late image for a reused view is dropped.
 */
public class ImageWorker {
	private static final LruCache<String, Bitmap> s_cache = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};
	Activity m_activity;
	int m_width, m_height;
	int m_loadingRes;

	public ImageWorker(Activity activity, int width, int height) {
		m_activity = activity;
		m_width = width;
		m_height = height;
	}

	public void setLoadingImage(int res) {
		m_loadingRes = res;
	}

	/** The key is not used; images are cached by url and size. */
	public void loadImage(String key, final String url, final ImageView view) {
		view.setTag(url);
		// The same picture may be wanted at several sizes.
		final String cacheKey = m_width + "x" + m_height + url;
		Bitmap cached = TextUtils.isEmpty(url) ? null : s_cache.get(cacheKey);
		if (cached != null) {
			view.setImageBitmap(cached);
			return;
		}
		if (m_loadingRes != 0)
			view.setImageResource(m_loadingRes);
		else
			view.setImageDrawable(null);
		if (TextUtils.isEmpty(url))
			return;
		KwThreadPool.runThread(KwThreadPool.JobType.NET, new Runnable() {
			@Override
			public void run() {
				final Bitmap bm = decode(new HttpSession().get(url));
				if (bm == null)
					return;
				s_cache.put(cacheKey, bm);
				m_activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (url.equals(view.getTag()))
							view.setImageBitmap(bm);
					}
				});
			}
		});
	}

	private Bitmap decode(HttpResult result) {
		if (result == null || !result.isOk() || result.data == null)
			return null;
		byte[] data = result.data;
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inSampleSize = 1;
		if (m_width > 0 && m_height > 0) {
			// Halves the size while both sides stay at least the size asked for.
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(data, 0, data.length, opts);
			while (opts.outWidth / (opts.inSampleSize * 2) >= m_width
					&& opts.outHeight / (opts.inSampleSize * 2) >= m_height)
				opts.inSampleSize *= 2;
			opts.inJustDecodeBounds = false;
		}
		return BitmapFactory.decodeByteArray(data, 0, data.length, opts);
	}
}
