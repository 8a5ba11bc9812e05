/*
 * Converts dp to pixels with the system display density, rounding to the nearest pixel: 8dp at
 * density 1.5 gives 12.
 */
package com.zenbedor.base.uilib;

import android.content.res.Resources;

/**
 * Screen unit conversions.
 */
public class ScreenUtility {
	public static int dip2px(int dip) {
		return (int) (dip * Resources.getSystem().getDisplayMetrics().density + 0.5f);
	}
}
