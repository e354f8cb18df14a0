/*
 * Stand-in for ConvenientBanner (com.bigkoo.convenientbanner), written from this project's callers: makes
 * and fills the view of one banner page. The project's own holder type (com.selsavex.zixun.BannerHolder,
 * whose implementations have createView and bindView) is to be this type.
 */
package com.bigkoo.convenientbanner.holder;

import android.content.Context;
import android.view.View;

public interface Holder<T> {
    View createView(Context context);

    void bindView(Context context, int position, T data);
}
