package com.selsavex.zixun;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AppCompatDelegate;

/**
 * The screens' layout inflater factory: it is installed before AppCompat would install its own, so
 * it hands every view to the screen's AppCompatDelegate, which makes the AppCompat widgets.
 */
public class cms implements LayoutInflater.Factory2 {

    private final AppCompatDelegate delegate;

    public cms(AppCompatDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        return delegate.createView(parent, name, context, attrs);
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return onCreateView(null, name, context, attrs);
    }
}
