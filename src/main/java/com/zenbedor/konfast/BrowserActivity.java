/*
 * Shows a web page in a title-less screen: it reads the URL and title from the starting intent,
 * normalises the URL, shows the title, then configures a JavaScript-enabled WebView and loads the
 * page. The layout's return button finishes the screen, and the WebView is blanked on destroy.
 */
package com.zenbedor.konfast;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

public class BrowserActivity extends Activity {
	WebView mWebView;

	public static final String URL = "url";
	public static final String TITLE = "title";

	String mUrl;
	String mTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.baseweb_fragment);
		// Either extra may be absent; checkUrl below deals with a missing or empty URL.
		mUrl = this.getIntent().getStringExtra(URL);
		mTitle = this.getIntent().getStringExtra(TITLE);
		checkUrl();
		findViewById(R.id.returnbtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		TextView titleview = (TextView) findViewById(R.id.tv_Title);
		titleview.setText(mTitle);

		mWebView = (WebView) findViewById(R.id.webview);
		WebSettings settings = mWebView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setLoadsImagesAutomatically(true);
		mWebView.setHorizontalScrollBarEnabled(false);
		mWebView.setVerticalScrollBarEnabled(false);
		settings.setLoadWithOverviewMode(true);
		settings.setAppCacheEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setSaveFormData(true);

		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				try {
					// 非 http/https 链接交给系统处理
					if (url.startsWith("http:") || url.startsWith("https:")) {
						view.loadUrl(url);
					} else {
						Intent intent = new Intent(Intent.ACTION_VIEW,
								Uri.parse(url));
						startActivity(intent);
					}
					// Returning true tells the WebView the navigation was handled here.
					return true;
				} catch (Exception e) {
				}
				// Reached only when loading or starting the activity throws, for example when no
				// app handles the scheme; false lets the WebView try the URL itself.
				return false;
			}
		});
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
			}
		});
		mWebView.loadUrl(mUrl);
	}

	private void checkUrl() {
		if (TextUtils.isEmpty(mUrl)) {
			finish();
			return;
		}
		if (mUrl.startsWith("www"))
			mUrl = "http://" + mUrl;

	}

	@Override
	protected void onDestroy() {
		// Replaces the current page with a blank one before the parent teardown, so the old page
		// stops running.
		mWebView.loadUrl("about:blank");
		super.onDestroy();
	}

}
