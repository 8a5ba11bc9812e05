package com.zenbedor.base.uilib;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The pager of the tabbed screens.
 */
public class ViewPagerCompat extends ViewPager {
	public ViewPagerCompat(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
