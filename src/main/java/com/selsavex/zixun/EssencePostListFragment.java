/*
 * A post list whose data comes from loadLatestPosts, which the repository sends to
 * searchRecommendedNotesByCommunity. It reuses PostListFragment, adding a divider between rows,
 * hiding both the essence and top tags on each row, and giving the empty view its own text.
 */
package com.selsavex.zixun;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selsavex.zixun.ui.community.PostListFragment;
import com.selsavex.zixun.ui.home.quanzi.adapter.PostListAdapter;
import com.selsavex.zixun.widget.recycler.LinearItemDecoration;

import java.util.ArrayList;

public class EssencePostListFragment extends PostListFragment {

    @Override
    public void initView() {
        // The parent's initView runs first, so recyclerView exists before the decoration is added.
        super.initView();
        recyclerView.addItemDecoration(new LinearItemDecoration(getResources(), R.color.color_ecebeb, R.dimen.dp9, 1));
    }

    @Override
    public void loadData(RemoteCallbacks.RemoteResultListener listener) {
        ((PostListPresenter) presenter).loadLatestPosts(getPostParams(), listener);
    }

    @Override
    public BaseQuickAdapter createAdapter(ArrayList data) {
        // An anonymous subclass turns off both tags for this list only; other lists using
        // PostListAdapter keep their defaults.
        return new PostListAdapter(data) {

            @Override
            public boolean showEssenceTag() {
                return false;
            }

            @Override
            public boolean showTopTag() {
                return false;
            }
        };
    }

    @Override
    public void onEmptyViewCreated(View emptyView) {
        // The empty layout must contain a TextView with the id text_view, otherwise setText fails
        // on null.
        TextView textView = emptyView.findViewById(R.id.text_view);
        textView.setText(R.string.no_note_jinghua);
    }

}
