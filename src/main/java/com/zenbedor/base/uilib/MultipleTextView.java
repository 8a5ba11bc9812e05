/*
 * Lays out word tags left to right and starts a new row when the next tag does not fit.
 * setTextViews rebuilds the children, giving each a click listener that reports its fixed index.
 * onMeasure measures the tags with unbounded height and runs flow only to get the total height.
 * onLayout runs the same flow again to place the tags, so both passes agree on the rows.
 */
package com.zenbedor.base.uilib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * Shows words as tags, wrapped into rows; a tap reports the word's index in the list given.
 */
public class MultipleTextView extends ViewGroup {

	public interface OnMultipleTVItemClickListener {
		void onMultipleTVItemClick(View view, int position);
	}

	private OnMultipleTVItemClickListener m_listener;
	/**
	 * An 8dp gap used between tags and between rows, and also as the base for each tag's padding.
	 */
	private final int m_gap = ScreenUtility.dip2px(8);

	public MultipleTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnMultipleTVItemClickListener(OnMultipleTVItemClickListener listener) {
		m_listener = listener;
	}

	public void setTextViews(List<String> texts) {
		removeAllViews();
		for (int i = 0; i < texts.size(); i++) {
			// Copied into a final local so that each listener keeps its own index.
			final int index = i;
			TextView tv = new TextView(getContext());
			tv.setText(texts.get(i));
			tv.setTextColor(0xffffffff);
			tv.setTextSize(14);
			tv.setSingleLine(true);
			tv.setBackgroundColor(0xff2c2c36);
			// With the 8dp gap this is 12dp of padding left and right and 4dp top and bottom.
			tv.setPadding(m_gap * 3 / 2, m_gap / 2, m_gap * 3 / 2, m_gap / 2);
			tv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (m_listener != null)
						m_listener.onMultipleTVItemClick(v, index);
				}
			});
			addView(tv);
		}
		requestLayout();
	}

	/** Places the children in rows within the width; lays them out when asked; returns the height. */
	private int flow(int width, boolean layout) {
		int x = 0, y = 0, rowHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
			// The x > 0 test keeps a tag wider than the row on a row of its own instead of
			// looping. Example: width 300, tags 120 wide, gap 8. The first two tags end at x 256;
			// the third would need 376, so it wraps.
			if (x > 0 && x + w > width) {
				x = 0;
				y += rowHeight + m_gap;
				rowHeight = 0;
			}
			if (layout)
				child.layout(getPaddingLeft() + x, getPaddingTop() + y, getPaddingLeft() + x + w, getPaddingTop() + y + h);
			x += w + m_gap;
			rowHeight = Math.max(rowHeight, h);
		}
		// The last row's height is added with no trailing gap, and no children gives 0.
		return y + rowHeight;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// An UNSPECIFIED height spec lets each tag take its natural height.
		measureChildren(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		int height = flow(width - getPaddingLeft() - getPaddingRight(), false) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// The layout width is taken from the bounds, less padding, which matches the width
		// onMeasure used.
		flow(r - l - getPaddingLeft() - getPaddingRight(), true);
	}
}
