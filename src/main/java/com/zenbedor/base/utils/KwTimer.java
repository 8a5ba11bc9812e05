/*
 * Calls Listener.onTimer on the main thread every interval milliseconds, from start until stop;
 * start clears any pending tick before it schedules a new one.
 */
package com.zenbedor.base.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Repeats Listener.onTimer on the main thread every interval until stopped.
 */
public class KwTimer {
	public interface Listener {
		void onTimer(KwTimer timer);
	}

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Listener listener;
	private int interval;
	private final Runnable tick = new Runnable() {
		public void run() {
			// Reposting before the callback lets onTimer call stop and still cancel the next tick.
			handler.postDelayed(this, interval);
			listener.onTimer(KwTimer.this);
		}
	};

	public KwTimer(Listener listener) {
		this.listener = listener;
	}

	public void start(int intervalMs) {
		stop();
		interval = intervalMs;
		handler.postDelayed(tick, intervalMs);
	}

	public void stop() {
		handler.removeCallbacks(tick);
	}
}
