/*
 * Draws a row of equal-width tab titles with a 2dp bar under them that follows the pager. init
 * builds one TextView per TabInfo and marks the starting tab. onScrolled stores a scroll offset in
 * pixels, and onSwitched recolours the titles and snaps the offset to a whole page. dispatchDraw
 * maps the stored offset onto the title row.
 */
package com.zenbedor.base.uilib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Row of tab names over a ViewPagerCompat, with a bar under the current one that follows the
 * swipe. Tapping a name selects its page.
 */
public class TitleIndicator extends LinearLayout implements View.OnClickListener {
	private ViewPagerCompat m_pager;
	private int m_scrollPx;
	private final Paint m_paint = new Paint();

	public TitleIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
		m_paint.setColor(0xffffffff);
	}

	public void init(int currentTab, ArrayList<IndicatorFragment.TabInfo> tabs, ViewPagerCompat pager) {
		m_pager = pager;
		removeAllViews();
		for (int i = 0; i < tabs.size(); i++) {
			TextView tv = new TextView(getContext());
			tv.setText(tabs.get(i).name);
			tv.setGravity(Gravity.CENTER);
			tv.setTextSize(15);
			// The tab's index is stored as the tag and read back by onClick to pick the page.
			tv.setTag(i);
			tv.setOnClickListener(this);
			// Zero width with weight 1 gives each title an equal share of the row.
			addView(tv, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
		onSwitched(currentTab);
	}

	/** px: the pager's scroll, in pages of its width plus margin. */
	public void onScrolled(int px) {
		m_scrollPx = px;
		invalidate();
	}

	public void onSwitched(int position) {
		for (int i = 0; i < getChildCount(); i++)
			((TextView) getChildAt(i)).setTextColor(i == position ? 0xffffffff : 0xffa8a8b4);
		if (m_pager != null)
			m_scrollPx = position * (m_pager.getWidth() + m_pager.getPageMargin());
		invalidate();
	}

	@Override
	public void onClick(View v) {
		m_pager.setCurrentItem((Integer) v.getTag());
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		int n = getChildCount();
		if (n == 0 || m_pager == null)
			return;
		float w = getWidth() / (float) n;
		int page = m_pager.getWidth() + m_pager.getPageMargin();
		// Scales the pager scroll down to the title row. With a 1080px pager, no margin and three
		// tabs on a 900px row (w 300), a scroll of 540 puts the bar at 150, halfway between the
		// first two titles. A zero page width uses the current item instead.
		float x = page > 0 ? m_scrollPx * w / page : m_pager.getCurrentItem() * w;
		canvas.drawRect(x, getHeight() - ScreenUtility.dip2px(2), x + w, getHeight(), m_paint);
	}
}
