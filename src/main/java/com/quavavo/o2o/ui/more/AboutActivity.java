package com.quavavo.o2o.ui.more;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.quavavo.o2o.HeadActivity;
import com.quavavo.o2o.R;
import com.quavavo.o2o.common.AppSession;
import com.quavavo.o2o.ui.common.LogViewActivity;

/**
 * Shows a page in a WebView. The intent action "about" or "web" picks the title, and the "url"
 * extra is the page loaded. Any other action loads nothing.
 */
public class AboutActivity extends HeadActivity {

	private WebView webView;
	private View loadingView;
	private AnimationDrawable loadingAnimation; 
	
	@SuppressLint("SetJavaScriptEnabled") @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_protocol);
		
		initBar();
		loadingView = findViewById(R.id.loading); 
		loadingAnimation = (AnimationDrawable)(((ImageView)loadingView.findViewById(R.id.loading_icon)).getBackground()); 
		startLoading(this);
		
		String action = getIntent().getAction();
		String title = getIntent().getStringExtra("title");
		final String url = getIntent().getStringExtra("url");
		
		webView = (WebView) findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setUseWideViewPort(true);//支持页面的 viewport 设置
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.setWebViewClient(new WebViewClient(){ 
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// tel: and mailto: links go to the system through ACTION_VIEW, and every other
				// link loads in this WebView. Returning true keeps the WebView from also handling
				// the link.
				if(url.startsWith("tel:") || url.startsWith("mailto:")) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));  
					startActivity(intent); 
				}else {
					view.loadUrl(url);
				}
				return true; 
			}
			
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				loadingView.setVisibility(View.VISIBLE);
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				loadingView.setVisibility(View.GONE);
				stopLoading();
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				
				// Shows the bundled error page. One tap reloads the url from the intent, not
				// failingUrl, and the listener removes itself first so one tap gives one reload.
				view.loadUrl("file:///android_asset/quavavo/error-page/error.html");
				webView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						webView.setOnClickListener(null);
						webView.loadUrl(url);
						
					}
				});
				
				stopLoading();
				AppSession.getInstance(AboutActivity.this).recordError(AboutActivity.class.getName(), "链接错误", false);
			}
			
		});
		
		webView.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
			}
			
		});
		
		webView.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				// Opens the log viewer only on the about page when the scaled content bottom is
				// under 10 px below the visible bottom. Example: content height 2000 at scale 1.5
				// gives 3000; view height 1200 plus scrollY 1795 gives 2995, a gap of 5, so it
				// opens. Returning false lets normal long-press handling go on.
				if(getString(R.string.about_me).equals(titleBar.getText().toString()) && (webView.getContentHeight() * webView.getScale() - (webView.getHeight() + webView.getScrollY())) < 10) {
					startActivity(new Intent(AboutActivity.this, LogViewActivity.class));
				}
				return false;
			}
		});
		
		
		if("about".equals(action)) {
			titleBar.setText(R.string.about_me);
			webView.loadUrl(url);
		}else if("web".equals(action)) {
			titleBar.setText(title);
			webView.loadUrl(url);
		}
		
		titleBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
	}
	
	// 返回按钮事件监听
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		// Back steps through the WebView history first and only leaves the page when there is no
		// history left.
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
	
	private void stopLoading() {
		if (loadingAnimation != null) {
			loadingAnimation.stop();
		}
		if (loadingView != null) {
			loadingView.setVisibility(View.GONE);
		}
	}
}
