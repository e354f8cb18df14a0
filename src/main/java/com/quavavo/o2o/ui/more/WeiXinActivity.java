package com.quavavo.o2o.ui.more;

import android.os.Bundle;
import android.webkit.WebView;

import com.quavavo.o2o.HeadActivity;
import com.quavavo.o2o.R;

/**
 * The WeChat public account ("more" list): the shop's page about following it; the back button
 * closes it.
 */
public class WeiXinActivity extends HeadActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.o2o_page);
        initBar();
        titleBar.setText(R.string.add_micro_signal);
        titleBack.setOnClickListener(new WeiXinCloseListener(this));
        ((WebView) findViewById(R.id.o2o_page_web)).loadUrl("http://h5.m.shop.example/temp/weixin");
    }
}
