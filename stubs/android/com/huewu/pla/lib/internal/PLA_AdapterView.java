/*
 * Stand-in for the PLA (Pinterest-like adapter view) library, which no package registry serves.
 * Only the members the app and XListView call: a plain ListView carrying PLA's click listener type.
 */
package com.huewu.pla.lib.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;

public class PLA_AdapterView<T extends Adapter> extends ListView {

	public interface OnItemClickListener {
		void onItemClick(PLA_AdapterView<?> parent, View view, int position, long id);
	}

	public PLA_AdapterView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnItemClickListener(final OnItemClickListener listener) {
		super.setOnItemClickListener(listener == null ? null
				: (parent, view, position, id) -> listener.onItemClick(this, view, position, id));
	}
}
