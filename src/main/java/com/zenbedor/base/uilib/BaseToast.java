package com.zenbedor.base.uilib;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.zenbedor.konfast.App;

/**
 * Short toast from any thread; it is shown on the main thread.
 */
public class BaseToast {
	public static void show(final String msg) {
		Runnable r = new Runnable() {
			@Override
			public void run() {
				Toast.makeText(App.getInstance(), msg, Toast.LENGTH_SHORT).show();
			}
		};
		if (Looper.myLooper() == Looper.getMainLooper())
			r.run();
		else
			new Handler(Looper.getMainLooper()).post(r);
	}
}
