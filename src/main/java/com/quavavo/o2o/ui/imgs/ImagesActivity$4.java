/*
 * Click listener that refreshes the filter labels and then hides the filter tip view.
 */
package com.quavavo.o2o.ui.imgs;

import android.view.View;

/**
 *筛选标签点击事件
 */
final class ImagesActivity$4
        implements View.OnClickListener
{

     ImagesActivity$4(ImagesActivity activity)
    {
        super();
        outer = activity;
    }

    @Override
    public final void onClick(View v)
    {
        outer.updateFilterLabels();
      //最后一步干事  对筛选条件的提示条 消影
        outer.tipView.setVisibility(View.GONE);
    }

    
	final ImagesActivity outer;
}
