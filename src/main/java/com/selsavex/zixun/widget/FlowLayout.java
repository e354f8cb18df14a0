package com.selsavex.zixun.widget;

import android.content.Context;
import android.util.AttributeSet;

import java.util.List;

/** A row of small round portraits (the answerers of a question), wrapped as a flow layout wraps. */
public class FlowLayout extends com.wefika.flowlayout.FlowLayout {

    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUrls(List<String> urls) {
        removeAllViews();
        int size = (int) (20 * getResources().getDisplayMetrics().density);
        for (String url : urls) {
            JiaPortraitView portrait = new JiaPortraitView(getContext());
            LayoutParams params = new LayoutParams(size, size);
            params.rightMargin = size / 4;
            addView(portrait, params);
            portrait.setPortraitUrl(url, size, size);
        }
    }
}
