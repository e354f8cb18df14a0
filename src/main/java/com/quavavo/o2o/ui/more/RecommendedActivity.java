package com.quavavo.o2o.ui.more;

import android.os.Bundle;
import android.webkit.WebView;

import com.quavavo.o2o.HeadActivity;
import com.quavavo.o2o.R;

/**
 * Recommended apps ("more" list): the shop's page of apps; the back button closes it.
 */
public class RecommendedActivity extends HeadActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.o2o_page);
        initBar();
        titleBar.setText(R.string.more_res);
        titleBack.setOnClickListener(new RecommendedCloseListener(this));
        ((WebView) findViewById(R.id.o2o_page_web)).loadUrl("http://h5.m.shop.example/temp/apps");
    }
}
