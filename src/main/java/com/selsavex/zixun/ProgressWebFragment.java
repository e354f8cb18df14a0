/*
 * A HomeWebFragment that shows a horizontal progress bar from a ViewStub and drives it from page
 * load progress. The loading view is hidden shortly after progress passes 50, and the bar is
 * filled and hidden past 80. It supplies no loading-state listener, keeps stopWebView empty, and
 * on resume reloads only when needsReload is set.
 */
package com.selsavex.zixun;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ProgressBar;

import com.selsavex.zixun.widget.ZXWebView;

public class ProgressWebFragment extends HomeWebFragment {
    private ProgressBar progressBar;
    private long startTime;

    /**
     * Stores the URL in the fragment arguments under the key "HttpUrl".
     */
    public static ProgressWebFragment newInstance(String url) {
        ProgressWebFragment instance = new ProgressWebFragment();
        Bundle args = new Bundle();
        args.putString("HttpUrl", url);
        instance.setArguments(args);
        return instance;
    }

    @Override
    protected void initViews(View views) {
        super.initViews(views);

        ((ViewStub) views.findViewById(R.id.heade_horizontal_progress_view_stub)).setVisibility(View.VISIBLE);
        progressBar = (ProgressBar) views.findViewById(R.id.title_horizontal_progress);
    }

    @Override
    protected void updateErrorView(ZXWebView view, int newProgress, boolean isError, final boolean reset) {
        super.updateErrorView(view, newProgress, isError, reset);
        progressBar.setProgress(newProgress);

        // Each update above 50 posts another delayed hide; e.g. updates at 60, 70 and 90 post
        // three hides, and the extra ones set GONE again.
        if (newProgress > 50) {
            loadingView.postDelayed(this::loadHomeUrl, 500);
        }
        // Past 80 the bar is forced to 100 and removed, so the last stretch of loading shows no
        // progress.
        if (newProgress > 80) {
            progressBar.setProgress(100);
            progressBar.setVisibility(View.GONE);
        }
    }

    private void loadHomeUrl() {
        loadingView.setVisibility(View.GONE);
    }

    @Override
    protected ZXWebView.OnLoadingStateListener createLoadingStateListener() {
        return null;
    }


    @Override
    protected void resumeWebView() {
        webView.onResume();
        if(needsReload){
            webView.reload();
        }
    }

    @Override
    protected void stopWebView() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        startTime = System.currentTimeMillis();

        return rootView;
    }
}
