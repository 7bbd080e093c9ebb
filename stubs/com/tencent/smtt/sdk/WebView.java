/*
 * Stand-in for the X5 browser's WebView, which is not served: the platform WebView.
 */
package com.tencent.smtt.sdk;

import android.content.Context;

public class WebView extends android.webkit.WebView {
	public WebView(Context context) {
		super(context);
	}
}
