/*
 * Confirmation dialog that toggles a post's featured state. The prompt wording depends on the
 * post's current isRecommend value. onConfirm sends the opposite status through the presenter,
 * cast to PostManageApi. The callback then writes the new state to the post, notifies
 * statusCallback, closes the dialog and picks its toast from the state read at confirm time.
 */
package com.selsavex.zixun;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.selsavex.zixun.model.BaseEntity;
import com.selsavex.zixun.model.post.PostItemBean;
import com.selsavex.zixun.ui.post.fragment.base.BasePostManageFragment;

import java.util.HashMap;

public class RecommendPostFragment extends BasePostManageFragment {

    public RecommendPostFragment() {
    }

    public static RecommendPostFragment newInstance(PostItemBean postItem) {
        RecommendPostFragment fragment = new RecommendPostFragment();
        fragment.setPostItem(postItem);
        return fragment;
    }

    @Override
    public void onViewInflated(View rootView) {
        TextView content = rootView.findViewById(R.id.text);
        // The prompt is built from the current state, so it asks to remove the featured mark from
        // a post that already has it.
        content.setText(String.format("确认%s为精华帖？", postItem.isRecommend() ? "取消设置" : "设置"));
    }

    @Override
    public void onConfirm() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("id", postItem.getId());
        // Read once and captured, so the request, the stored value and the toast all follow the
        // same starting state. For example, false sends status 1, stores 1 and shows the
        // set-featured toast.
        final boolean recommended = postItem.isRecommend();
        params.put("status", !recommended ? 1 : 0);

        showProgress();

        ((PostManageApi) presenter).updateRecommendStatus(params, new RemoteCallbacks.RemoteResultListener<BaseEntity, Object>() {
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
                // A failure closes the dialog and leaves the post's flag unchanged.
                Toast.makeText(getContext(), "操作失败", Toast.LENGTH_SHORT).show();
            }

            private void handleSuccess(BaseEntity data) {
                if (postItem != null) {
                    // The local flag flips only after the server accepts the request, and only
                    // when the post is still set.
                    postItem.setIsRecommend(!recommended ? 1 : 0);
                    statusCallback.onPostStatusChanged();
                    dismiss();

                    ToastUtils.showToast(recommended ? "取消精华成功" : "设置精华成功",
                            ResourceUtils.getDrawable(getContext(), R.drawable.ic_send_sucess));
                }
            }
        });
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.fragment_title_view_spec;
    }
}
