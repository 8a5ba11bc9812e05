/*
 * Holds a response's status code and raw body. isOk accepts codes 200 through 299, and
 * dataToString gives null when there is no body or the charset is unknown.
 */
package com.zenbedor.base.http;

import java.io.UnsupportedEncodingException;

/**
 * Status code and body of one HTTP request.
 */
public class HttpResult {
	public int code;
	public byte[] data;

	public boolean isOk() {
		return code >= 200 && code < 300;
	}

	public String dataToString(String charset) {
		try {
			return data == null ? null : new String(data, charset);
		} catch (UnsupportedEncodingException e) {
			return null;
		}
	}
}
