/*
 * Sends blocking requests through HttpURLConnection and reads the whole response into an
 * HttpResult. The static helpers create a one-use session, call get or post, and keep the body
 * only for 2xx answers. Any exception along the way becomes null. post builds either a plain
 * key=value form or, with encryption on, a single data field holding the map as JSON passed
 * through EasyAES. Both forms go through request, which chooses the route from the static
 * bUseProxy flag.
 */
package com.zenbedor.base.http;

import com.zenbedor.base.config.ConfMgr;
import com.zenbedor.base.utils.EasyAES;
import com.zenbedor.base.utils.JsonUtils;
import com.zenbedor.base.utils.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Blocking HTTP GET and form POST (call from worker threads). A POST body can be sent
 * EasyAES-encrypted. With bUseProxy set, connections go through the HTTP proxy named by the
 * "serverip" setting (host[:port]).
 */
public class HttpSession {
	/**
	 * This is static, so setting it changes the route of every session in the process.
	 */
	public static boolean bUseProxy = false;
	private static final int TIMEOUT = 15000;
	private boolean bEncrypt = false;

	/** The UTF-8 body, or null on failure. */
	public static String getString(String url) {
		return new HttpSession().getString(url, "UTF-8");
	}

	public static String getStringByPost(String url, HashMap<String, String> map, boolean encrypt) {
		return text(new HttpSession().setUseEncrypt(encrypt).post(url, map), "UTF-8");
	}

	public HttpSession setUseEncrypt(boolean b) {
		bEncrypt = b;
		return this;
	}

	public String getString(String url, String charset) {
		return text(get(url), charset);
	}

	/** The result, or null when no answer came. */
	public HttpResult get(String url) {
		return request(url, null);
	}

	public HttpResult post(String url, HashMap<String, String> map) {
		try {
			String body;
			if (bEncrypt) {
				body = "data=" + URLEncoder.encode(EasyAES.encryptString(JsonUtils.mapToJson(map)), "utf-8");
			} else {
				StringBuilder b = new StringBuilder();
				// For example, a=1 and b="x y" become a=1&b=x+y. Keys are not encoded, and the
				// pairs follow the map's iteration order.
				for (Map.Entry<String, String> e : map.entrySet())
					b.append(b.length() > 0 ? "&" : "").append(e.getKey()).append('=')
							.append(URLEncoder.encode(e.getValue(), "utf-8"));
				body = b.toString();
			}
			return request(url, body);
		} catch (Exception e) {
			return null;
		}
	}

	private static String text(HttpResult r, String charset) {
		return r != null && r.isOk() ? r.dataToString(charset) : null;
	}

	private HttpResult request(String url, String body) {
		HttpURLConnection c = null;
		try {
			URL u = new URL(url);
			c = (HttpURLConnection) (bUseProxy ? u.openConnection(proxy()) : u.openConnection());
			c.setConnectTimeout(TIMEOUT);
			c.setReadTimeout(TIMEOUT);
			if (body != null) {
				c.setDoOutput(true);
				c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = c.getOutputStream();
				// The body is always sent as UTF-8 bytes, whatever charset the caller later uses
				// to read the reply.
				out.write(body.getBytes("UTF-8"));
				out.close();
			}
			HttpResult r = new HttpResult();
			r.code = c.getResponseCode();
			// For codes of 400 and above the body comes from the error stream, because
			// getInputStream would throw there. getErrorStream can return null, which leaves data
			// null.
			InputStream in = r.code >= 400 ? c.getErrorStream() : c.getInputStream();
			if (in != null) {
				ByteArrayOutputStream buf = new ByteArrayOutputStream();
				byte[] b = new byte[8192];
				for (int n; (n = in.read(b)) != -1;)
					buf.write(b, 0, n);
				in.close();
				r.data = buf.toByteArray();
			}
			return r;
		} catch (Exception e) {
			return null;
		} finally {
			// disconnect runs on both success and failure, after the body has been fully copied
			// into memory.
			if (c != null)
				c.disconnect();
		}
	}

	private static Proxy proxy() {
		String s = ConfMgr.getStringValue("appconfig", "serverip", "203.0.113.10");
		// The text is split at the last colon, so host:8080 gives port 8080. A bare host gets port
		// 80, and 80 is also the fallback passed to String2Int.
		int i = s.lastIndexOf(':');
		String host = i < 0 ? s : s.substring(0, i);
		int port = i < 0 ? 80 : StringUtils.String2Int(s.substring(i + 1), 80);
		return new Proxy(Proxy.Type.HTTP, new InetSocketAddress(host, port));
	}
}
