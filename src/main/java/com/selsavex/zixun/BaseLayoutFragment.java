/*
 * Base for dialog fragments that show a layout in an uncancelable, untitled dialog with a
 * transparent window background. onCreate sets the style and the cancel rule. onCreateView applies
 * optional window animations, then inflates and binds the layout once and reuses it afterwards.
 * onViewCreated clears the window background and runs initView and initData once. The ButterKnife
 * binding is released in onDestroy; page tracking and presenter detach come from
 * BaseTrackedFragment.
 */
package com.selsavex.zixun;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.selsavex.zixun.ui.base.BaseActivity;

import io.reactivex.disposables.CompositeDisposable;

public abstract class BaseLayoutFragment<P extends BasePresenter> extends BaseTrackedFragment<P> implements BaseView {
    protected final String TAG = getClass().getSimpleName();
    private View rootView;
    private Unbinder unbinder;
    private CompositeDisposable disposables;
    private boolean initialized;

    {
        // Set in an instance initializer and never reset, so the setup in onViewCreated runs once
        // per instance.
        initialized = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A theme of 0 lets the style pick the default theme; setCancelable(false) keeps back
        // presses and outside touches from closing the dialog.
        setStyle(1, 0);
        setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only a positive resource id from getWindowAnimations is applied; the default 0 leaves
        // the window's animations as they are.
        if (getWindowAnimations() > 0) {
            getDialog().getWindow().getAttributes().windowAnimations = getWindowAnimations();
        }
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutId(), container, false);
            unbinder = ButterKnife.bind(this, rootView);
        }
        // Detached first because Android refuses to add a view that already has a parent.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
            return rootView;
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Override to return a window animation style resource; 0 means none.
     */
    protected int getWindowAnimations() {
        return 0;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!initialized) {
            // No title: setStyle(STYLE_NO_TITLE) in onCreate has the dialog request it before its
            // content is set, which the fragment library does before this call.
            Window window = getDialog().getWindow();
            // A ColorDrawable of color 0 is fully transparent, so only the inflated layout is
            // visible.
            window.setBackgroundDrawable(new ColorDrawable(0));
            initView();
            initData();
            initialized = true;
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (unbinder != null) {
            unbinder.unbind();
        }
        if (disposables != null) {
            disposables.dispose();
        }
    }

    protected abstract int getLayoutId();

    @Override
    public Context getContext2() {
        return getContext();
    }

    @Override
    public void showProgress() {
        if (isVisible() && getActivity() != null) {
            if (getActivity() instanceof BaseActivity) {
                ((BaseActivity) getActivity()).showLoadingDialog();
            }
        }
    }

    @Override
    public void dismissProgress() {
        if (isVisible() && getActivity() != null) {
            if (getActivity() instanceof BaseActivity) {
                ((BaseActivity) getActivity()).dismissProgress();
            }
        }
    }

    protected abstract void initView();

    protected abstract void initData();
}
