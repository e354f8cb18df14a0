package com.quavavo.o2o.ui.imgs;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 滚动监听 显隐置顶按钮 加载数据
 */
final class GalleryListActivity$3 extends RecyclerView.OnScrollListener
{

    GalleryListActivity$3(GalleryListActivity activity)
    {
        super();
        outer = activity;
        // Two-int buffer reused on every scroll instead of allocating a new array.
        positionBuffer = new int[2];
    }

    @Override
    public final void onScrolled(RecyclerView rv, int dx, int dy)
    {
        super.onScrolled(rv, dx, dy);
        visiblePositions = outer.layoutManager.findLastVisibleItemPositions(positionBuffer);
        int itemCnt = outer.layoutManager.getItemCount();
        // show back to top?
        int firstVisiblePos = visiblePositions[1];
        // Back-to-top stays hidden until index 1 of the returned positions reaches the value from
        // m().
        int vP = firstVisiblePos < outer.layoutManager.getChildCount() ? View.GONE : View.VISIBLE;
        outer.backTop.setVisibility(vP);
        
        // load more
        float scrollPercent = 1.0F * firstVisiblePos / itemCnt;
        // Threshold is 0.4 for 60 items or fewer and 0.75 above that. Only downward scrolls in
        // load mode 3 load more, and only while currentPage is below totalPages.
        if (scrollPercent >= (itemCnt <= 60 ? 0.4F : 0.75F) && dy > 0 && outer.totalPages > outer.currentPage && outer.loadMode == 3)
        {
            outer.lastLoadTime = System.currentTimeMillis();
            GalleryListActivity.loadPage(outer, false, outer.lastLoadTime);
        }
    }

    int positionBuffer[];
    int visiblePositions[];
	final GalleryListActivity outer;
}
