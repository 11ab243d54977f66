/*
 * onCreate sets the title and passes this activity, as the listener, to setSubView with the
 * website layout; the WebView is found and loaded only in onInflated, never in onCreate.
 */
package com.belbedor.zfitapp;

import android.os.Bundle;
import android.webkit.WebView;

import com.belbedor.base.BaseActivity;
import com.belbedor.base.SubViewInflatedListener;
import com.belbedor.context.AppContext;

/**
 * Shows the maker's website, AppContext.getWebsite(), in a WebView.
 */
public class WebsiteActivity extends BaseActivity implements SubViewInflatedListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleText(R.string.websitetxt);
		setSubView(R.layout.website_layout, this);
	}

	@Override
	public final void onInflated() {
		((WebView) findViewById(R.id.website_webview)).loadUrl(AppContext.getWebsite());
	}
}
