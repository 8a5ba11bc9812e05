/*
 * Tests the network layer against the in-process content server. A failed verification switches
 * HttpSession to its proxy. A RequestDispatcher's cached answers are then checked by changing what
 * the server returns and backdating the cache files.
 */
package com.zenbedor.konfast;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.zenbedor.base.http.HttpSession;
import com.zenbedor.mod.net.base.urlrequest.Request;
import com.zenbedor.mod.net.request.RequestDispatcher;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;

public class NetTest extends AppTestBase {
	String got;

	/** Two failed verify.dat checks turn on the serverip proxy, and pages still load through it alone. */
	@Test
	public void failedVerifyUsesProxy() {
		server.setVerifyOk(false);
		MainActivity a = launch(true);
		waitUntil(() -> HttpSession.bUseProxy);
		// Clearing the JVM proxy property leaves the app's own proxy as the only route to the
		// server.
		System.clearProperty("http.proxyHost");
		View decor = a.getWindow().getDecorView();
		((View) viewWithText(decor, "中文").getParent()).performClick();
		waitUntil(() -> viewWithText(decor, "晚风-温柔的夏夜") != null);
	}

	/** Answers come from the cache for two hours; refresh(false) and an older cache ask the server. */
	@Test
	public void cacheForTwoHours() throws Exception {
		RequestDispatcher d = new RequestDispatcher(new Request() {
			public String getNextPageUrl() {
				return "http://api.example/php/getlist.php?act=admintype";
			}
		}, r -> got = r);
		assertEquals("1", fetch(d, true, 1));
		assertEquals("1", fetch(d, true, 2));
		// At 119 minutes the cache is still fresh, so the server's new answer 2 is not seen until
		// refresh(false) skips the cache.
		age(119);
		assertEquals("1", fetch(d, true, 2));
		assertEquals("2", fetch(d, false, 2));
		age(121);
		assertEquals("3", fetch(d, true, 3));
	}

	String fetch(RequestDispatcher d, boolean useCache, int serverAnswer) {
		server.setAdminType(serverAnswer);
		got = null;
		d.refresh(useCache);
		waitUntil(() -> got != null);
		return got;
	}

	/**
	 * Backdates every path under the app cache directory by the given minutes, so cached entries
	 * look that old.
	 */
	static void age(int minutes) throws Exception {
		long t = System.currentTimeMillis() - minutes * 60000L;
		Files.walk(RuntimeEnvironment.getApplication().getCacheDir().toPath()).forEach(p -> p.toFile().setLastModified(t));
	}
}
