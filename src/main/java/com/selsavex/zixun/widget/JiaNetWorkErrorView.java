package com.selsavex.zixun.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.selsavex.zixun.R;

/**
 * Shown in place of a page whose content could not be loaded for lack of network: a message and a
 * refresh button that hands the tap to the OnRefreshClickListener.
 */
public class JiaNetWorkErrorView extends LinearLayout {

    private OnRefreshClickListener onRefreshClickListener;

    public JiaNetWorkErrorView(Context context) {
        this(context, null);
    }

    public JiaNetWorkErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_network_error, this, true);
        findViewById(R.id.btn_error_refresh).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onRefreshClickListener != null) {
                    onRefreshClickListener.refreshClick();
                }
            }
        });
    }

    public void setOnRefreshClickListener(OnRefreshClickListener listener) {
        this.onRefreshClickListener = listener;
    }

    public interface OnRefreshClickListener {
        void refreshClick();
    }
}
