/*
 * Confirmation dialog that pins a post to the top or unpins it. The prompt and the request both
 * follow the post's current isTop value, and the request goes through the presenter as a
 * PostManageApi. On success the callback stores the flipped value, notifies statusCallback, closes
 * the dialog and shows a toast. On failure it shows a toast chosen by the same state and then
 * closes.
 */
package com.selsavex.zixun;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.selsavex.zixun.model.BaseEntity;
import com.selsavex.zixun.model.post.PostItemBean;
import com.selsavex.zixun.ui.post.fragment.base.BasePostManageFragment;

import java.util.HashMap;

public class TopPostFragment extends BasePostManageFragment {

    public TopPostFragment() {
    }

    public static TopPostFragment newInstance(PostItemBean postItem) {
        Bundle args = new Bundle();
        TopPostFragment fragment = new TopPostFragment();
        fragment.setPostItem(postItem);
        // The arguments Bundle stays empty; the post is passed through the setter, not through the
        // arguments.
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewInflated(View rootView) {
        TextView content = rootView.findViewById(R.id.text);
        content.setText(String.format("确认%s该帖子？", postItem.isTop() ? "取消置顶" : "置顶"));
    }

    @Override
    public void onConfirm() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("id", postItem.getId());
        // Captured before the request so the callback uses the state the user confirmed. For
        // example, top = true sends status 0, stores 0 and shows the unpin success toast.
        final boolean top = postItem.isTop();
        params.put("status", !top ? 1 : 0);

        showProgress();

        ((PostManageApi) presenter).updateTopStatus(params, new RemoteCallbacks.RemoteResultListener<BaseEntity, Object>() {
            @Override
            public void onRemoteResultSuccess(BaseEntity data) {
                handleSuccess(data);
            }

            @Override
            public void onRemoteResultFail(Object errorObj) {
                handleFailure((Error) errorObj);
            }

            private void handleSuccess(BaseEntity data) {
                if (postItem != null) {
                    postItem.setIsTop(!top ? 1 : 0);
                    statusCallback.onPostStatusChanged();
                    dismiss();
                    ToastUtils.showToast(top ? "取消置顶成功" : "置顶成功",
                            ResourceUtils.getDrawable(getContext(), R.drawable.ic_send_sucess));
                }
            }

            private void handleFailure(Error error) {
                // The failure text also depends on the captured state, so a failed unpin and a
                // failed pin show different messages.
                Toast.makeText(getContext(), top ? "取消置顶失败" : "置顶失败", Toast.LENGTH_SHORT).show();
                dismiss();
            }
        });
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.fragment_title_view_spec;
    }
}
