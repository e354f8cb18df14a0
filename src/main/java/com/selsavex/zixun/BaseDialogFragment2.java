/*
 * Base for dialog fragments. Subclasses supply a layout id and a setupViews hook; the base
 * inflates the layout, binds ButterKnife to it, then calls setupViews. In onCreate it applies the
 * dialog style and hands the arguments to afterCreate. In onStart it sizes the window to full
 * width and content height, at the bottom if asked, and in onDestroy it releases the ButterKnife
 * binding.
 */
package com.selsavex.zixun;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import butterknife.ButterKnife;
import butterknife.Unbinder;

public abstract class BaseDialogFragment2 extends AddableFragment {
    /**
     * Holds the simple name of the runtime subclass, not of this base class.
     */
    protected String simpleName = getClass().getSimpleName();

    private Unbinder unbinder;

    protected void setDialogStyle() {
        setStyle(2, R.style.dialog);
    }

    protected boolean isBottomGravity() {
        return false;
    }

    protected abstract int getLayoutId();

    protected abstract void setupViews(View view);

    /**
     * Receives getArguments(), which is null when the fragment was created without arguments.
     */
    protected void afterCreate(Bundle savedInstanceState) {

    }

    /**
     * Returns false while no dialog has been created yet.
     */
    public boolean isShowing2() {
        return getDialog() != null && getDialog().isShowing();
    }

    /**
     * Any exception from dismiss is printed instead of thrown, so callers can dismiss without
     * guarding the call.
     */
    public void dismissSafely() {
        try {
            dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setDialogStyle();
        afterCreate(getArguments());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), null);
        unbinder = ButterKnife.bind(this, view);
        setupViews(view);
        return view;
    }

    @Override
    public void onStart() {
        // The window is adjusted before super.onStart runs, so the layout params are set first; it
        // is skipped when there is no dialog or window.
        if (getDialog() != null && getDialog().getWindow() != null) {
            adjustWindow(getDialog().getWindow());
        }
        super.onStart();
    }

    protected void adjustWindow(Window window) {
        WindowManager.LayoutParams params = window.getAttributes();
        if (isBottomGravity()) {
            params.gravity = Gravity.BOTTOM | Gravity.CENTER;
        }
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (unbinder != null)
            unbinder.unbind();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
    }
}
