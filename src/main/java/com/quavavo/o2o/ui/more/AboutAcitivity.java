/*
 * Shows a web page inside the app with a loading animation over it. The intent's action picks the
 * title: "about" uses the about string and "web" uses the "title" extra, and both load the "url"
 * extra. Any other action loads nothing. The animation starts in onCreate, and killwait stops and
 * hides it; killwait is package-level, so the helper classes that are given this activity can call
 * it. The back key walks back through the page history before it leaves the screen.
 */
package com.quavavo.o2o.ui.more;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavavo.o2o.HeadActivity;
import com.quavavo.o2o.R;

public class AboutAcitivity extends HeadActivity {

	WebView webView;
	View loadingView;
	TextView titleView;
	private AnimationDrawable loadingAnimation; 
	
	@SuppressLint("SetJavaScriptEnabled") @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_protocol);
		
		initBar();
		titleView = titleBar;
		loadingView = findViewById(R.id.loading); 
		// The cast requires loading_icon's background to be an AnimationDrawable; any other
		// drawable throws ClassCastException here.
		loadingAnimation = (AnimationDrawable)(((ImageView)loadingView.findViewById(R.id.loading_icon)).getBackground()); 
		// Started before any URL is loaded, so the animation is already running during the first
		// page load.
		startLoading(this);
		
		String action = getIntent().getAction();
		String title = getIntent().getStringExtra("title");
		final String url = getIntent().getStringExtra("url");
		
		webView = (WebView) findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setUseWideViewPort(true);//支持页面的 viewport 设置
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.setWebViewClient(new AboutWebViewClient(this, url));
		webView.setWebChromeClient(new AboutChromeClient(this));
		webView.setOnLongClickListener(new AboutLongClickListener(this));
		
		
		if("about".equals(action)) {
			titleBar.setText(R.string.about_me);
			webView.loadUrl(url);
		}else if("web".equals(action)) {
			titleBar.setText(title);
			webView.loadUrl(url);
		}
		
		titleBack.setOnClickListener(new AboutCloseListener(this));
	}
	
	// 返回按钮事件监听
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		// While the page has history, back is consumed by stepping back one page, and true is
		// returned. Otherwise the activity's default back handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	
	private void startLoading(Context context) {
		if (loadingAnimation != null) {
			loadingAnimation.start();
		}
		if (loadingView != null) {
			loadingView.setVisibility(View.VISIBLE);
		}

	}
	
	void killwait() {
		if (loadingAnimation != null) {
			loadingAnimation.stop();
		}
		if (loadingView != null) {
			loadingView.setVisibility(View.GONE);
		}
	}
}
