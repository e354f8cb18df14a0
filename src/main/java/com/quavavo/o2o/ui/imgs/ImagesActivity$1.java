/*
 * Scroll listener for the image list that toggles the back-to-top view and loads the next page
 * once the list is scrolled far enough down. Each scroll reuses positionBuffer and reads the
 * activity's loading flags. It calls loadMtPage when mode is 1 and loadTtPage otherwise.
 */
package com.quavavo.o2o.ui.imgs;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 滚动到底部时再次加载
 */
final class ImagesActivity$1 extends RecyclerView.OnScrollListener
{

    ImagesActivity$1(ImagesActivity activity)
    {
        super();
        outer = activity;
        positionBuffer = new int[2];
    }

    @Override
    public final void onScrolled(RecyclerView rv, int dx, int dy)
    {
        super.onScrolled(rv, dx, dy);
        visiblePositions = outer.layoutManager.a(positionBuffer);
        int itemCount = outer.layoutManager.v();
        int itemTotalNum = visiblePositions[1];
        // Despite its name, ratio holds a visibility constant: VISIBLE once visiblePositions[1]
        // reaches the value returned by layoutManager.m().
        int ratio = itemTotalNum >= outer.layoutManager.m() ? View.VISIBLE : View.GONE;
        outer.backTop.setVisibility(ratio);
        float precent = (1.0F * (float)itemTotalNum) / (float)itemCount;
        // With itemCount 50 the threshold is 0.4, so position 20 or more triggers a load; with 100
        // it is 0.75, so position 75. Only downward scrolls qualify, and only while neither loader
        // is busy.
        if (precent >= (itemCount <= 60 ? 0.4F : 0.75F) && dy > 0 && !outer.mtLoading && !outer.ttLoading)
        {
            if (outer.mode == 1)
            {
                outer.mtLoadTime = System.currentTimeMillis();
                outer.loadMtPage(false, outer.mtLoadTime);
                return;
            } else
            {
                outer.ttLoadTime = System.currentTimeMillis();
                outer.loadTtPage(false, outer.ttLoadTime);
                return;
            }
        } else
        {
            return;
        }
    }

    int positionBuffer[];
    int visiblePositions[];

	final ImagesActivity outer;
}
