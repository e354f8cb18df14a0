/*
 * Shows a vertical list of videos in which the first element of the supplied list becomes a header
 * panel and the remaining elements become rows. newInstance stores the list and an outside scroll
 * listener in fields. initView sets up the RecyclerView and attaches that listener, and initData
 * builds the row adapter and adds the header from createHeaderView. Tapping the header or a row
 * opens VideoDetailActivity for that item's video id, and row taps also send a tracked click
 * event.
 */
package com.selsavex.zixun.ui.warm.fragment;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.welvilio.sdk.agent.engine.external.MethodInfo;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selsavex.common.fresco.drawee_view.JiaSimpleDraweeView;
import com.selsavex.zixun.BaseContainerFragment;
import com.selsavex.zixun.DensityUtils;
import com.selsavex.zixun.model.warm.WHItemBean;
import com.selsavex.zixun.ui.article.VideoDetailActivity;
import com.selsavex.zixun.widget.recycler.LinearItemDecoration;
import com.quavavo.o2o.pro.R;
import com.segment.analytics.ObjectInfo;

import java.util.ArrayList;
import java.util.List;

public class WarmHomeListFragment extends BaseContainerFragment {
    private List<WHItemBean> videoList;
    private RecyclerView.OnScrollListener scrollListener;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    /**
     * The list and listener are kept in plain fields rather than in fragment arguments, so they
     * live only on this instance.
     */
    public static WarmHomeListFragment newInstance(List<WHItemBean> videoList, RecyclerView.OnScrollListener scrollListener) {
        WarmHomeListFragment warmHomeListFragment = new WarmHomeListFragment();
        warmHomeListFragment.setVideoList(videoList);
        warmHomeListFragment.setScrollListener(scrollListener);
        return warmHomeListFragment;
    }

    private void setVideoList(List<WHItemBean> videoList) {
        this.videoList = videoList;
    }

    /**
     * Only the value held when initView runs is attached, so setting a listener after that has no
     * effect on the RecyclerView.
     */
    public void setScrollListener(RecyclerView.OnScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    @Override
    public int getLayoutId() {
        return com.selsavex.zixun.R.layout.layout_public_recyclerview;
    }

    @Override
    public void initView() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setHasFixedSize(true);
        // The 14dp side padding combined with clipToPadding false lets rows draw into the padded
        // area while they scroll.
        mRecyclerView.setPadding(DensityUtils.dpToPx(14f), 0, DensityUtils.dpToPx(14f), 0);
        mRecyclerView.setClipToPadding(false);
        mRecyclerView.addItemDecoration(new LinearItemDecoration(getResources(), com.selsavex.zixun.R.color.color_white, com.selsavex.zixun.R.dimen.dp30, 1));
        mRecyclerView.addOnScrollListener(scrollListener);
    }

    @Override
    public void initData() {
        // Element 0 is drawn by the header, so rows take indices 1 to size-1: a list of 4 gives 3
        // rows, and a list of 1 gives none. videoList must be non-null and non-empty, because
        // createHeaderView reads element 0.
        List<WHItemBean> newList = new ArrayList<>();
        if (videoList.size() > 1) {
            newList.addAll(videoList.subList(1, videoList.size()));
        }
        BaseQuickAdapter<WHItemBean, BaseViewHolder> adapter = new BaseQuickAdapter<WHItemBean, BaseViewHolder>(com.selsavex.zixun.R.layout.list_row_warm_home_item_layout, newList) {
            @Override
            protected void convert(BaseViewHolder helper, WHItemBean item) {
                ((JiaSimpleDraweeView) helper.getView(com.selsavex.zixun.R.id.row_image)).setImageUrl(item.getVideoCoverUrl());
                helper.setText(com.selsavex.zixun.R.id.row_title, item.getVideoTitle());
                // Rows put a space between season and number, e.g. season "S2" and number 5 give
                // "S2 5期".
                helper.setText(com.selsavex.zixun.R.id.row_tag, String.format("%s %s期", item.getSeasonString(), item.getDisplayNumber()));
                // Visibility is set on both branches because holders are recycled, and a row with
                // no broadcast time would otherwise keep an earlier row's time. TextUtils.isEmpty
                // treats null as empty.
                if (!TextUtils.isEmpty(item.getBroadcastTime())) {
                    helper.setVisible(com.selsavex.zixun.R.id.row_time, true);
                    helper.setText(com.selsavex.zixun.R.id.row_time, item.getBroadcastTime());
                } else {
                    helper.setVisible(com.selsavex.zixun.R.id.row_time, false);
                }
            }
        };
        // The whole list is supplied up front, so there is no next page to load.
        adapter.setEnableLoadMore(false);
        adapter.addHeaderView(createHeaderView());
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The item is checked for null and for its type before the cast, so only real
                // WHItemBean rows are tracked and opened.
                if (adapter.getItem(position) != null && adapter.getItem(position) instanceof WHItemBean) {
                    WHItemBean bean = (WHItemBean) adapter.getItem(position);
                    ObjectInfo objectInfo = new ObjectInfo();
                    objectInfo.put("action_object_id", bean.getVideoId());
                    objectInfo.put("action_object_type", "video");
                    // The event carries the clicked video's id with the object type "video".
                    tracker.track("rj_list_click", objectInfo);
                    startActivity(VideoDetailActivity.newIntent(getContext(), bean.getVideoId()));
                }
            }
        });
        mRecyclerView.setAdapter(adapter);
    }

    private View createHeaderView() {
        // Final so the click listener below can capture it.
        final WHItemBean itemBean = videoList.get(0);
        // The RecyclerView is passed as parent only to resolve layout params; attachToRoot is
        // false because the adapter adds the view as its header.
        View headerView = LayoutInflater.from(getContext()).inflate(com.selsavex.zixun.R.layout.layout_warm_video_panel, mRecyclerView, false);
        JiaSimpleDraweeView imageView = (JiaSimpleDraweeView) headerView.findViewById(com.selsavex.zixun.R.id.cover_image);
        ViewGroup parent = (ViewGroup) imageView.getParent();
        // The listener is set on the cover image's parent, so a tap anywhere in that container
        // opens the video.
        parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The MethodInfo enter and end calls bracket the handler body and are kept as a
                // pair around the navigation.
                MethodInfo.onClickEventEnter(view, WarmHomeListFragment.class);
                startActivity(VideoDetailActivity.newIntent(getContext(), itemBean.getVideoId()));
                MethodInfo.onClickEventEnd();
            }
        });
        imageView.setImageUrl(itemBean.getVideoCoverUrl());
        TextView tv1 = (TextView) headerView.findViewById(com.selsavex.zixun.R.id.text_view1);
        tv1.setText(itemBean.getVideoTitle());
        TextView tv2 = (TextView) headerView.findViewById(com.selsavex.zixun.R.id.text_view2);
        // Unlike rows, the header puts no space between season and number, and it prefixes the
        // broadcast time plus a space only when one exists. For example, time "20:00", season "S1"
        // and number "12" give "20:00 S112期".
        tv2.setText((TextUtils.isEmpty(itemBean.getBroadcastTime()) ? "" : itemBean.getBroadcastTime() + " ") + String.format("%s%s期", itemBean.getSeasonString(), itemBean.getDisplayNumber()));
        return headerView;
    }

}
