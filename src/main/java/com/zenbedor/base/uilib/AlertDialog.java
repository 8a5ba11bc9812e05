package com.zenbedor.base.uilib;

import android.content.Context;

/**
 * The app's dialog builder; callers pass a null button listener, so the builder adds no overloads.
 */
public class AlertDialog {
	public static class Builder extends android.app.AlertDialog.Builder {
		public Builder(Context context) {
			super(context);
		}
	}
}
