/*
 * Hides the soft keyboard from the window of the given edit text, and does nothing when the input
 * method service is missing.
 */
package com.zenbedor.base.utils;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * View helpers.
 */
public class UIUtils {

	public static void hideKeyboard(EditText edit) {
		InputMethodManager imm = (InputMethodManager) edit.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null)
			imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);
	}
}
