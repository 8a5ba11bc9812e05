package com.zenbedor.base.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The time it was made, with day and pattern formatting.
 */
public class KwDate extends Date {

	public String today() {
		return toFormatString("yyyy-MM-dd");
	}

	public String toFormatString(String pattern) {
		return new SimpleDateFormat(pattern, Locale.US).format(this);
	}
}
