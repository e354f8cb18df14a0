/*
 * Web fragment that shows the user's answered-questions page. newInstance stores the page address
 * and a title in the arguments under extra_url and extra_title, and refreshList reloads the shared
 * web view.
 */
package com.selsavex.zixun;

import android.os.Bundle;

import com.selsavex.zixun.ui.base.BaseWebFragment;

public class MyAnsweredFragment extends BaseWebFragment {

    public static MyAnsweredFragment newInstance(){
        MyAnsweredFragment fragment = new MyAnsweredFragment();
        Bundle args = new Bundle();
        args.putString("extra_url", "http://m.portal.example/wenda/my_ask/?type=answer");
        args.putString("extra_title", "已回答");
        fragment.setArguments(args);
        return fragment;
    }

    /** Reloads the answered list after an answer is posted from the waiting tab. */
    public void refreshList() {
        // Reloads whatever page mWebView currently shows, which may differ from the address in the
        // arguments.
        mWebView.reload();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_public_webview;
    }
}
