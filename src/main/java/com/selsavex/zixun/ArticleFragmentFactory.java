package com.selsavex.zixun;

import android.os.Bundle;

/**
 * Builds the web fragment that shows an article page inside ArticleDetailActivity.
 */
public class ArticleFragmentFactory {

    /** The page at link, handed to HomeWebFragment under its "HttpUrl" argument. */
    public static HomeWebFragment create(String link) {
        HomeWebFragment fragment = new HomeWebFragment();
        Bundle args = new Bundle();
        args.putString("HttpUrl", link);
        fragment.setArguments(args);
        return fragment;
    }
}
