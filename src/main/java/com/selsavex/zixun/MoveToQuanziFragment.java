/*
 * Lets a moderator move one post to another community by picking from a single-choice list. The
 * factory stores the post and the candidate communities. onViewInflated binds that list to a
 * RecyclerView whose radio buttons follow selectedPosition, and a row tap records both the
 * position and the community id. onConfirm sends the post id and the chosen id through the
 * presenter, cast to PostManageApi. The callback closes the dialog and shows a toast. The confirm
 * button stays disabled until the first row is picked.
 */
package com.selsavex.zixun;

import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.selsavex.zixun.model.BaseEntity;
import com.selsavex.zixun.model.post.PostItemBean;
import com.selsavex.zixun.model.quanzi.CommunityItemBean;
import com.selsavex.zixun.ui.post.fragment.base.BasePostManageFragment;
import com.selsavex.zixun.widget.recycler.LinearItemDecoration;

import java.util.HashMap;
import java.util.List;

public class MoveToQuanziFragment extends BasePostManageFragment {

    /**
     * The value -1 means nothing is chosen yet, so on the first bind no radio button matches a
     * real adapter position.
     */
    private int selectedPosition = -1;
    /**
     * Stays null until a tap sets it, and while it is empty onConfirm sends no request.
     */
    private String selectedCommunityId;

    private RecyclerView recyclerView;
    private List<CommunityItemBean> communities;

    public MoveToQuanziFragment() {
    }

    public static MoveToQuanziFragment newInstance(PostItemBean postItem, List<CommunityItemBean> communities) {
        MoveToQuanziFragment fragment = new MoveToQuanziFragment();
        fragment.setPostItem(postItem);
        fragment.setCommunities(communities);
        return fragment;
    }

    /**
     * Must be called before the view inflates, because onViewInflated builds the adapter from this
     * list.
     */
    public void setCommunities(List<CommunityItemBean> communities) {
        this.communities = communities;
    }

    @Override
    public void onViewInflated(View rootView) {
        // Starts disabled so confirm cannot fire before a community is chosen; the first row tap
        // enables it.
        confirmBtn.setEnabled(false);

        recyclerView = rootView.findViewById(com.quavavo.o2o.pro.R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new LinearItemDecoration(getResources(), R.color.color_white,
                R.dimen.dp18, 1));
        BaseQuickAdapter adapter = new BaseQuickAdapter<CommunityItemBean, BaseViewHolder> (
                R.layout.list_row_quanzi_check_item_latout, communities) {
            @Override
            protected void convert(BaseViewHolder holder, CommunityItemBean item) {
                RadioButton radioButton = holder.getView(R.id.radio_btn);
                // The checked state comes only from selectedPosition, so a recycled row never
                // keeps a stale check.
                radioButton.setChecked(selectedPosition == holder.getAdapterPosition());
                radioButton.setText(item.getTitle());
            }
        };
        recyclerView.setAdapter(adapter);

        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Tapping the row that is already selected changes nothing and skips the two
                // rebinds below.
                if (position == selectedPosition) {
                    return;
                }

                confirmBtn.setEnabled(true);
                int prePos = selectedPosition;
                selectedPosition = position;
                // The id is kept only when the tapped item is a CommunityItemBean. Otherwise
                // selectedPosition moves but the previous id remains.
                if (adapter.getItem(position) != null
                        && adapter.getItem(position) instanceof CommunityItemBean) {
                    selectedCommunityId =
                            ((CommunityItemBean) adapter.getItem(position)).getId();
                }
                // Rebinding the old row and the new row unchecks one radio button and checks the
                // other. For example, moving from row 2 to row 5 redraws only rows 2 and 5. On the
                // first tap prePos is still -1.
                adapter.notifyItemChanged(prePos);
                adapter.notifyItemChanged(selectedPosition);

            }
        });
    }

    @Override
    public void onConfirm() {
        // Does nothing when no post is set or no community has been chosen, so an empty selection
        // never reaches the presenter.
        if (postItem != null && !TextUtils.isEmpty(selectedCommunityId)) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("id", postItem.getId());
            params.put("community_id", selectedCommunityId);

            showProgress();

            ((PostManageApi) presenter).moveToCommunity(params, new RemoteCallbacks.RemoteResultListener<BaseEntity, Object>() {

                @Override
                public void onRemoteResultSuccess(BaseEntity data) {
                    handleSuccess(data);
                }

                @Override
                public void onRemoteResultFail(Object errorObj) {
                    handleFailure((Error) errorObj);
                }

                private void handleFailure(Error error) {
                    dismiss();

                    Toast.makeText(getContext(), "转移失败", Toast.LENGTH_SHORT).show();
                }

                private void handleSuccess(BaseEntity data) {
                    // On success the dialog closes and a toast appears. This callback does not
                    // change the post item or call statusCallback.
                    dismiss();

                    ToastUtils.showToast("转移成功",
                            ResourceUtils.getDrawable(getContext(), R.drawable.ic_send_sucess));
                }
            });
        }
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.fragment_move_to_other_quanzi_view_spec;
    }
}
