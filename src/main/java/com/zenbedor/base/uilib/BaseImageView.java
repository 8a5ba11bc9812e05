package com.zenbedor.base.uilib;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that can take a tab's state-list drawable by the tab's name.
 */
public class BaseImageView extends ImageView {

	public BaseImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Sets the drawable named "tab_" + name, for example tab_music. */
	public void setStatusImage(String name, Activity activity) {
		int id = activity.getResources().getIdentifier("tab_" + name, "drawable", activity.getPackageName());
		if (id != 0)
			setImageResource(id);
	}
}
