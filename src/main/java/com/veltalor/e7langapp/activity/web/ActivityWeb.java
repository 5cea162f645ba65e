/*
 * Shows a web page named by the Intent's "url" extra inside a WebView with JavaScript enabled. The
 * title bar first shows the URL and then the page's own title once it arrives. http and https
 * links stay in the same WebView. WebJsBridge is exposed to page scripts under the name
 * "javascript" and calls back into this activity.
 */
package com.veltalor.e7langapp.activity.web;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.veltalor.e7langapp.R;
import com.veltalor.e7langapp.activity.base.BaseActivity;

public class ActivityWeb extends BaseActivity {

	private WebView webView;
	private TextView titleView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		// Runs before loadIntentUrl because that method uses titleView and webView, which are only
		// set here.
		initViews();
		initPlaceholder();
		loadIntentUrl();
	}

	private void loadIntentUrl() {
		String url = getIntent().getStringExtra("url");
		Log.i("TPush", "webview=" + url);
		// The URL fills the title until onReceivedTitle replaces it with the page's title.
		titleView.setText(url);
		openUrl(url);
	}

	private void initPlaceholder() {
	}

	protected void openUrl(String url) {
		// A missing or empty extra loads nothing, and the WebView stays blank.
		if (!TextUtils.isEmpty(url)) {
			webView.loadUrl(url);
		}
	}

	private void initViews() {
		webView = (WebView) findViewById(R.id.webView);
		titleView = (TextView) findViewById(R.id.text_title);
		webView.getSettings().setUseWideViewPort(true);
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				// http and https links are loaded in this WebView after its child views are
				// removed; any other scheme returns true, so the WebView does not load it.
				if (url.startsWith("http:") || url.startsWith("https:")) {

					view.removeAllViews();
					view.loadUrl(url);
					return false;
				}
				return true;
			};

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {

			}

			@Override
			public void onPageFinished(WebView view, String url) {

			}
		});

		// 设置setWebChromeClient对象
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				titleView.setText(title);
			}
		});

		// JS相关
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setBlockNetworkImage(false);

		WebJsBridge bridge = new WebJsBridge(ActivityWeb.this);
		// Page scripts reach the bridge through a global object named "javascript".
		webView.addJavascriptInterface(bridge, "javascript");

		webView.setDrawingCacheEnabled(true);
	}

	public void showShareContent(String content) {
	}
}
