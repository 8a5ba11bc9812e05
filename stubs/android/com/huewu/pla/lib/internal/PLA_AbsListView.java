/*
 * Stand-in for the PLA (Pinterest-like adapter view) library, which no package registry serves.
 * Only the members the app and XListView call; the stand-in always shows one column.
 */
package com.huewu.pla.lib.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;

public class PLA_AbsListView extends PLA_AdapterView<ListAdapter> {

	public interface OnScrollListener {
		void onScrollStateChanged(PLA_AbsListView view, int scrollState);

		void onScroll(PLA_AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
	}

	public PLA_AbsListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** The stand-in lays out one column whatever count is asked for. */
	public void setColumnCount(int count) {
	}
}
