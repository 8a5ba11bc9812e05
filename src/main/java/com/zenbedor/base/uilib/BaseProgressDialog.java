package com.zenbedor.base.uilib;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * Progress dialog shown by the search screens.
 */
public class BaseProgressDialog extends ProgressDialog {
	public BaseProgressDialog(Activity activity) {
		super(activity);
	}
}
