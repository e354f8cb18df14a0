/*
 * Supplies banner pages to a pager. setBanners copies the data and, when there are two or more
 * banners, pads it so the pager can loop. bindViews then keeps one inflated view per entry and
 * fills in its title and image. It also sets a click handler that tracks the banner id and opens
 * the banner's address through UrlRouter2. The pager adds and removes these same View objects by
 * position, so views are reused across data changes rather than created again.
 */
package com.selsavex.zixun;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvilio.sdk.agent.engine.external.MethodInfo;
import com.selsavex.common.fresco.drawee_view.JiaSimpleDraweeView;
import com.selsavex.zixun.model.home.BannerAdEntity;
import com.selsavex.zixun.ui.base.BaseActivity;
import com.segment.analytics.ObjectInfo;

import java.util.ArrayList;
import java.util.List;

public class BannerAdapter extends PagerAdapterBase {
    private final Context context;
    private final int itemHeight;
    private final int itemWidth;
    private final LayoutInflater inflater;
    /**
     * Inflated banner views, index-aligned with bannerList after every bindViews call; the pager
     * adds and removes these objects directly.
     */
    private final ArrayList<View> bannerViews;
    private final List<BannerAdEntity.BannerBean> bannerList;
    /**
     * Read only in createBannerView, so a change affects only views created afterwards.
     */
    private boolean titleVisible = true;

    public BannerAdapter(Context context) {
        bannerViews = new ArrayList<>();
        bannerList = new ArrayList<>();
        this.context = context;
        // Full screen width in pixels at construction; every banner image is requested at this
        // width.
        this.itemWidth = context.getResources().getDisplayMetrics().widthPixels;
        // Height is two fifths of the width with integer truncation, e.g. a width of 1080 gives
        // 432 and 1081 also gives 432.
        this.itemHeight = (itemWidth * 2 / 5);
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Grows or shrinks bannerViews to bannerList's size, reusing the existing views, then rebinds
     * every position.
     */
    private void bindViews() {
        final int dataCount = bannerList.size();
        final int viewCount = bannerViews.size();
        if (dataCount > viewCount) {
            for (int i = viewCount; i < dataCount; i++) {
                bannerViews.add(createBannerView());
            }
        } else if (dataCount < viewCount) {
            for (int i = dataCount; i < viewCount; i++) {
                // Removes at index dataCount on each pass because later views shift down, e.g. 5
                // views and 3 entries removes index 3 twice, leaving 3 views.
                bannerViews.remove(dataCount);
            }
        }
        for (int i = 0; i < dataCount; i++) {
            final View view = bannerViews.get(i);

            final BannerAdEntity.BannerBean banner = bannerList.get(i);

            // An empty title clears whatever text a reused view already shows.
            final TextView tvName = view.findViewById(R.id.row_name);
            if (!TextUtils.isEmpty(banner.getTitle())) {
                tvName.setText(banner.getTitle());
            } else {
                tvName.setText("");
            }

            final JiaSimpleDraweeView ivImage = view.findViewById(R.id.row_image);
            ivImage.setImageUrl(banner.getImageUrl(), itemWidth, itemHeight);

            // A new listener is set on each bind so that a reused view opens its current banner,
            // not the one it first showed.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MethodInfo.onClickEventEnter(v, BannerAdapter.class);
                    ObjectInfo objectInfo = new ObjectInfo();
                    objectInfo.put("action_object_id", banner.getAdId());
                    ((BaseActivity) context).getTracker().trackEvent("banner_click_tj", objectInfo);
                    UrlRouter2.open(context, banner.getAddress());
                    MethodInfo.onClickEventEnd();
                }
            });
        }
    }

    private View createBannerView() {
        final View view = inflater.inflate(R.layout.home_banner_item_layout, null);
        final JiaSimpleDraweeView ivImage = view.findViewById(R.id.row_image);
        // 2.5 is width over height, the same 5:2 ratio as itemWidth to itemHeight.
        ivImage.setAspectRatio(2.5f);

        // Title visibility is fixed here at creation time from titleVisible and is not updated on
        // rebind.
        view.findViewById(R.id.view_5).setVisibility(titleVisible ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.row_name).setVisibility(titleVisible ? View.VISIBLE : View.GONE);
        return view;
    }

    /**
     * Example: [A, B, C] becomes [C', A, B, C, A'], where the primed items are new objects with
     * the same fields, so getCount is 5 and positions 1 to 3 hold the real banners; a list of zero
     * or one banner gets no padding.
     */
    public void setBanners(List<BannerAdEntity.BannerBean> data) {
        bannerList.clear();
        bannerList.addAll(data);
        // Pad both ends with copies of the opposite end so the pager can loop
        if (data.size() > 1) {
            BannerAdEntity.BannerBean firstBanner = data.get(0);
            BannerAdEntity.BannerBean firstBanner2 = new BannerAdEntity.BannerBean(firstBanner.getAdId(), firstBanner.getTitle(), firstBanner.getImageUrl(), firstBanner.getAddress());
            bannerList.add(firstBanner2);

            BannerAdEntity.BannerBean lastBanner = data.get(data.size() - 1);
            BannerAdEntity.BannerBean lastBanner2 = new BannerAdEntity.BannerBean(lastBanner.getAdId(), lastBanner.getTitle(), lastBanner.getImageUrl(), lastBanner.getAddress());
            bannerList.add(0, lastBanner2);
        }
        // Views are rebound before notifyDataSetChanged so the pager finds views that match the
        // new data.
        bindViews();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return bannerList == null ? 0 : bannerList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The modulo maps position into bannerViews; because that list's size equals getCount, any
        // valid position selects bannerViews[position].
        container.removeView(bannerViews.get(position % bannerViews.size()));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The view itself serves as the page key, which matches the identity check in
        // isViewFromObject.
        View view = bannerViews.get(position % bannerViews.size());
        container.addView(view);
        return view;
    }

    /**
     * Call this before setBanners; views that already exist keep their current title visibility.
     */
    public void setTitleVisible(boolean visible) {
        titleVisible = visible;
    }
}
