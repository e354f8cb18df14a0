/*
 * Web fragment for the user's own questions page, built like the answered tab: newInstance stores
 * the page address and a title in the arguments, and the layout is the shared public web view.
 */
package com.selsavex.zixun;

import android.os.Bundle;

import com.selsavex.zixun.ui.base.BaseWebFragment;

public class MyAskFragment extends BaseWebFragment {

    public static MyAskFragment newInstance(){
        MyAskFragment myAskFragment = new MyAskFragment();
        Bundle args = new Bundle();
        args.putString("extra_url", "http://m.portal.example/wenda/my_ask/?type=question");
        args.putString("extra_title", "我的提问");
        myAskFragment.setArguments(args);
        return myAskFragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_public_webview;
    }
}
