/*
 * Exercises BrowserActivity, opened by an Intent with URL and TITLE extras. It checks the title
 * bar and the loaded address, and that an empty address finishes the activity at once. It also
 * checks how the WebViewClient splits links between loading them in place and handing them to the
 * system.
 */
package com.zenbedor.konfast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class BrowserActivityTest extends AppTestBase {

	/** The given title and page show; a www address gets http:// and the return button closes. */
	@Test
	public void showsPageAndTitle() {
		BrowserActivity b = open("www.example.org/help");
		assertEquals("帮助", ((TextView) b.findViewById(R.id.tv_Title)).getText().toString());
		assertEquals("http://www.example.org/help", shadowOf(web(b)).getLastLoadedUrl());
		b.findViewById(R.id.returnbtn).performClick();
		assertTrue(b.isFinishing());
	}

	@Test
	public void emptyAddressFinishes() {
		assertTrue(open("").isFinishing());
	}

	/** http(s) links load in place; others go to ACTION_VIEW, and to the WebView when nothing takes them. */
	@Test
	public void otherLinksGoToTheSystem() {
		BrowserActivity b = open("https://example.org");
		WebView w = web(b);
		WebViewClient client = shadowOf(w).getWebViewClient();
		assertEquals("https://example.org", shadowOf(w).getLastLoadedUrl());
		// An http link returns true but loads in the same WebView, so no activity is started.
		assertTrue(client.shouldOverrideUrlLoading(w, "http://example.org/next"));
		assertEquals("http://example.org/next", shadowOf(w).getLastLoadedUrl());
		assertNull(shadowOf(b).getNextStartedActivity());
		assertTrue(client.shouldOverrideUrlLoading(w, "tel:10086"));
		Intent i = shadowOf(b).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		assertEquals("tel:10086", i.getDataString());
		// With checkActivities on, Robolectric only resolves intents that some activity claims.
		// Nothing claims tel here, so the client returns false and leaves the link to the WebView.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		assertFalse(client.shouldOverrideUrlLoading(w, "tel:10086"));
	}

	/**
	 * setup runs the activity through onCreate to onResume, so its views are ready to read.
	 */
	static BrowserActivity open(String url) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), BrowserActivity.class)
				.putExtra(BrowserActivity.URL, url).putExtra(BrowserActivity.TITLE, "帮助");
		return Robolectric.buildActivity(BrowserActivity.class, i).setup().get();
	}

	static WebView web(BrowserActivity b) {
		return (WebView) b.findViewById(R.id.webview);
	}
}
