package com.quavavo.o2o.ui.imgs;

import android.content.Intent;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;

import com.quavavo.o2o.adapter.ListRecyclerAdapter;
import com.quavavo.o2o.analytics.AnalyticsTracker;
import com.quavavo.o2o.common.log.Logger;
import com.quavavo.o2o.link.UrlRouter;
import com.quavavo.o2o.ui.imgs.adapter.PicWaterfallsAdapter;
import com.quavavo.o2o.ui.imgs.util.ImageViewPagerConverter;
import com.quavavo.o2o.ui.imgs.vo.MenuItem;
import com.quavavo.o2o.ui.imgs.vo.PicBean;

import java.util.HashMap;
import java.util.Iterator;

/**
 * 图片点击响应
 */
final class GalleryListActivity$4
        implements PicWaterfallsAdapter.OnPicClickListener
{


    GalleryListActivity$4(GalleryListActivity activity)
    {
        super();
        outer = activity;
    }

    @Override
    public final void onItemClick(ListRecyclerAdapter.ViewHolder holder, PicBean bean, int pos, int detailMode)
    {
        // 上聚
        if (holder.getItemViewType() == 0)
        {
            // The promotion click is tracked only when a link exists and UrlRouter.open returns
            // true.
            if (outer.promoBean != null && !TextUtils.isEmpty(outer.promoBean.getLink()) 
            		&& UrlRouter.open(outer, outer.promoBean.getLink()))
            {
                HashMap<String, String> params = new HashMap<>();
                params.put("button_id", "MT/TT");
                AnalyticsTracker.trackEventWithParams("Image_promotion_click", params);
            }
        } else
        {
            // 拼接选中的id
            StringBuilder selectIdsSB = new StringBuilder();
            // Takes at most one id per top-level menu, because the inner loop stops at the first
            // selected child with a non-empty id. For example, ids 12 and 7 give "12,7,".
            for(Iterator iter = outer.menuItems.iterator();iter.hasNext();)
            {
                for(Iterator iter1 = ((MenuItem)iter.next()).getChildes().iterator(); iter1.hasNext();)
                {
                    MenuItem item1 = (MenuItem)iter1.next();
                    if (!item1.isSelected() || TextUtils.isEmpty(item1.getsId()))
                        continue;
                    selectIdsSB.append((new StringBuilder()).append(item1.getsId()).append(",").toString());
                    break;
                }

            }

            // Drops the trailing comma, so "12,7," becomes "12,7". An empty builder stays empty.
            if (selectIdsSB.length() > 0 && selectIdsSB.toString().contains(","))
                selectIdsSB.setLength(selectIdsSB.length() - 1);
            Logger.debug(GalleryListActivity.logTag, (new StringBuilder()).append("tags:").append(selectIdsSB.toString()).toString());
            // Only detail mode 3 opens GalleryActivity. Other modes stop after logging.
            if (detailMode == 3)
            {
                // Pager ids come from tagIds, not from the selected filter ids.
                String ttIds[] = ImageViewPagerConverter.toTtPagerIds(outer.tagIds);
                Intent intent = new Intent(outer.getActivity(), GalleryActivity.class);
                intent.putExtra("types", selectIdsSB.toString());
                intent.putExtra("ttArrId", ttIds);
                intent.putExtra("page", outer.currentPage);
                intent.putExtra("total", outer.totalCount);
                intent.putExtra("arrayId", bean.getId());
         
                // 过渡显示
                View fromView = holder.getItemView();
                // The tapped item's visible bounds, relative to the item itself, are the start rectangle passed to c.a
                // for the transition.
                Rect loc = new Rect();                    
                fromView.getLocalVisibleRect(loc);
                android.support.v4.app.ActivityOptionsCompat options = android.support.v4.app.ActivityOptionsCompat.makeScaleUpAnimation(fromView, loc.left, loc.top, loc.width(), loc.height());
                android.support.v4.app.ActivityCompat.startActivity(outer, intent, options.toBundle());
            }
        }
    }
	final GalleryListActivity outer;
}
