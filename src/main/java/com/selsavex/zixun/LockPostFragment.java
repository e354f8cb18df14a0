/*
 * Shows a confirmation dialog that locks one post. The factory stores the post, onViewInflated
 * writes the fixed prompt, and onConfirm sends the lock request through the presenter, which is
 * cast to PostManageApi. On success the callback marks the local post as locked, notifies
 * statusCallback, closes the dialog and shows a toast with an icon; on failure it closes the
 * dialog and shows a short toast.
 */
package com.selsavex.zixun;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.selsavex.zixun.model.BaseEntity;
import com.selsavex.zixun.model.post.PostItemBean;
import com.selsavex.zixun.ui.post.fragment.base.BasePostManageFragment;

import java.util.HashMap;

public class LockPostFragment extends BasePostManageFragment {

    public LockPostFragment() {
    }

    public static LockPostFragment newInstance(PostItemBean postItem) {
        LockPostFragment fragment = new LockPostFragment();
        fragment.setPostItem(postItem);
        return fragment;
    }

    @Override
    public void onViewInflated(View rootView) {
        TextView content = rootView.findViewById(R.id.text);
        content.setText("确认锁定该帖子？");
    }

    @Override
    public void onConfirm() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("id", postItem.getId());
        // Status is always 1 because this dialog only locks and never unlocks, so the post's
        // current lock state is not read.
        params.put("status", 1);

        showProgress();

        ((PostManageApi) presenter).updateLockStatus(params, new RemoteCallbacks.RemoteResultListener<BaseEntity, Object>() {
            @Override
            public void onRemoteResultSuccess(BaseEntity data) {
                handleSuccess(data);
            }

            @Override
            public void onRemoteResultFail(Object errorObj) {
                // The failure object is cast to Error, so any other type passed here throws
                // ClassCastException.
                handleFailure((Error) errorObj);
            }

            private void handleFailure(Error error) {
                dismiss();
                Toast.makeText(getContext(), "锁定失败", Toast.LENGTH_SHORT).show();
            }

            private void handleSuccess(BaseEntity data) {
                if (postItem != null) {
                    // The local post is updated only after the server accepts, so a failed request
                    // leaves its lock flag unchanged. Nothing here runs when postItem is null.
                    postItem.setIsLocked(1);
                    statusCallback.onPostStatusChanged();
                    dismiss();

                    ToastUtils.showToast("锁定成功",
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
