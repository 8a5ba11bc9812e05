package com.zenbedor.base.utils;

import android.os.Looper;

import com.zenbedor.base.log.LogMgr;
import com.zenbedor.konfast.BuildConfig;

/**
 * Debug checks: they log, and an assert throws only in debug builds.
 */
public class KwDebug {

	public static void classicAssert(boolean b) {
		if (b)
			return;
		AssertionError e = new AssertionError("assert failed");
		LogMgr.e("KwDebug", e);
		if (BuildConfig.DEBUG)
			throw e;
	}

	public static void mustMainThread() {
		if (Looper.myLooper() != Looper.getMainLooper())
			LogMgr.e("KwDebug", new Throwable("not on the main thread"));
	}
}
