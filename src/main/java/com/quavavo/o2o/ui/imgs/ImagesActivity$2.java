/*
 * Handles taps on the image waterfall. When holder.e() is 0, the promotion link is opened, and a
 * click event is tracked if UrlRouter reports success. Any other item joins the selected filter
 * ids for the current mode. It then starts ImagesTtBrowse, or ImagesMtBrowse with a transition,
 * passing the loaded items, the current page and the total.
 */
package com.quavavo.o2o.ui.imgs;

import android.content.Intent;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;

import com.quavavo.o2o.adapter.ListRecyclerAdapter;
import com.quavavo.o2o.analytics.AnalyticsTracker;
import com.quavavo.o2o.link.UrlRouter;
import com.quavavo.o2o.ui.imgs.adapter.ImageWaterfallsAdapter;
import com.quavavo.o2o.ui.imgs.entity.ImageEntity;
import com.quavavo.o2o.ui.imgs.entity.ImageViewPagerEntity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 图片点击事件响应
 */
final class ImagesActivity$2
        implements ImageWaterfallsAdapter.OnImageClickListener
{

    ImagesActivity$2(ImagesActivity activity)
    {
        super();
        outer = activity;
    }

    @Override
    public final void onItemClick(ListRecyclerAdapter.ViewHolder holder, ImageEntity bean, int pos, int mode)
    {
        // 若是上聚图
        if (holder.e() == 0)
        {
            // Because of short-circuit order, the router is only asked to open a non-empty link,
            // and tracking runs only when it returns true.
            if (outer.promoBean != null && !TextUtils.isEmpty(outer.promoBean.getLink()) 
            		&& UrlRouter.open(outer, outer.promoBean.getLink()))
            {
                HashMap<String, String> map = new HashMap<>();
                map.put("button_id", "MT/TT");
                AnalyticsTracker.trackEventWithParams("Image_promotion_click", map);
            }
        } else
        {
            // Mode 1 reads selectedIds slots 0 to 3 and any other mode reads slots 4 to 7. These
            // match ImagesActivity$3, where cId 1 to 4 are mt filters and cId 5 to 8 are tt
            // filters.
            int from = mode != 1 ? 5 : 1;
            int to = from + 3;
            // The leading comma gives deleteCharAt(0) something to remove. For example, ids a,
            // empty, b, empty build ",a,b," and then "a,b,", keeping the trailing comma; no
            // selections give an empty string.
            StringBuilder selectedIdsSB = new StringBuilder(",");

            for (int i = from; i <= to; i++)
            {
                String selId = outer.selectedIds[i - 1];
                selectedIdsSB.append(!TextUtils.isEmpty(selId) ? (new StringBuilder()).append(selId).append(",").toString() : "");
            }

            selectedIdsSB.deleteCharAt(0);
            if (mode != 1)
            {
                // The tt branch passes the tapped item's content id instead of a list position and
                // then returns, so the code below runs only for mode 1.
                String pagerIds[] = ImageEntity.toTtPagerIds(outer.ttItems);
                Intent i = new Intent(outer.activity, ImagesTtBrowse.class);
                i.putExtra("types", selectedIdsSB.toString());
                i.putExtra("ttArrId", pagerIds);
                i.putExtra("page", outer.currentPage);
                i.putExtra("ttTotal", outer.ttTotal);
                i.putExtra("ArrAyId", bean.getContentid());
                outer.startActivity(i);
                return;
            }
            
            // 将当前列表转换为pager页数据集中，为传递给pager使用
            ArrayList<ImageViewPagerEntity> pagerAry = ImageEntity.toMtPagerArray(outer.mtItems);
            Intent intent = new Intent(outer.activity, ImagesMtBrowse.class);
            intent.putExtra("types", selectedIdsSB.toString());
            intent.putParcelableArrayListExtra("mtArr", pagerAry);
            intent.putExtra("page", outer.currentPage);
            // pos is passed through imageAdapter.getDataPosition rather than used directly.
            intent.putExtra("position", outer.imageAdapter.getDataPosition(pos));
            intent.putExtra("mtTotal", outer.mtTotal);

            // 过渡显示
            View fromView = holder.getItemView();
            // The tapped item's visible bounds, relative to the item itself, are the start
            // rectangle passed to c.a for the transition.
            Rect loc = new Rect();                    
            fromView.getLocalVisibleRect(loc);
            android.support.v4.app.c options = android.support.v4.app.c.a(holder.getItemView(), loc.left, loc.top, loc.width(), loc.height());
            android.support.v4.app.a_2.a(outer, intent, options.a());
        }
    }
	

	final ImagesActivity outer;
}
