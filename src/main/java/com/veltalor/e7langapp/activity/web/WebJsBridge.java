/*
 * Lets JavaScript running in ActivityWeb's page hand share content to the activity.
 */
package com.veltalor.e7langapp.activity.web;

import android.webkit.JavascriptInterface;

public class WebJsBridge {

	private ActivityWeb activity;

	public WebJsBridge(ActivityWeb activity) {
		this.activity = activity;
	}

	/**
	 * Without this annotation, page scripts cannot call the method on Android 4.2 and later.
	 */
	@JavascriptInterface
	public void shareUrlAndContent(final String shareContent) {
		activity.showShareContent(shareContent);
	}
}
