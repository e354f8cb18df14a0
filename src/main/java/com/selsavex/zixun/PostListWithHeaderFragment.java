/*
 * A post list loaded through loadRecommendPosts whose adapter starts with a 1x1 pixel header view.
 * Because of that header, real posts begin at layout position 1. The custom decoration skips
 * position 0, so the invisible header gets no divider offset. RefreshEvent events are also sent to
 * onPostEvent, and showing the posting header scrolls the list back to the top.
 */
package com.selsavex.zixun;

import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selsavex.zixun.ui.community.PostListFragment;
import com.selsavex.zixun.ui.home.quanzi.adapter.PostListAdapter;
import com.selsavex.zixun.widget.recycler.LinearItemDecoration;

import java.util.ArrayList;

public class PostListWithHeaderFragment extends PostListFragment {

    @Override
    public void onEventReceived(Object event) {
        super.onEventReceived(event);
        // The parent handles the event first; only RefreshEvent instances then reach onPostEvent.
        if (event instanceof RefreshEvent) {
            onPostEvent((RefreshEvent) event);
        }
    }

    @Override
    public void initView() {
        super.initView();
        recyclerView.addItemDecoration(new SkipFirstItemDecoration(getResources(), R.color.color_ecebeb, R.dimen.dp9, 1));
    }

    @Override
    public void showPostingHeader(RefreshEvent refreshEvent) {
        super.showPostingHeader(refreshEvent);
        // Scrolling to position 0 after the parent adds the posting header brings it into sight.
        recyclerView.scrollToPosition(0);
    }

    @Override
    public void loadData(RemoteCallbacks.RemoteResultListener listener) {
        ((PostListPresenter) presenter).loadRecommendPosts(getPostParams(), listener);
    }

    @Override
    public BaseQuickAdapter createAdapter(ArrayList data) {
        PostListAdapter postListAdapter = new PostListAdapter(data) {

            @Override
            public boolean showTopTag() {
                return false;
            }
        };
        // A 1 by 1 view takes adapter position 0. With one header, the first post sits at position
        // 1, for example.
        View v = new View(getContext());
        v.setLayoutParams(new ViewGroup.LayoutParams(1, 1));
        postListAdapter.addHeaderView(v);
        return postListAdapter;
    }

    /**
     * Decoration that gives no offsets to the item at layout position 0, so the tiny header from
     * createAdapter gets no divider.
     */
    static class SkipFirstItemDecoration extends LinearItemDecoration {

        public SkipFirstItemDecoration(Resources resources, int color, int height, int skipSide) {
            super(resources, color, height, skipSide);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // The header at position 0 keeps an empty outRect; position 1 and later get the parent
            // decoration's offsets.
            if (parent.getChildLayoutPosition(view) > 0) {
                super.getItemOffsets(outRect, view, parent, state);
            }
        }
    }

}
