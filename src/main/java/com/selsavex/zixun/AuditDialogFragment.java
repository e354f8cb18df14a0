/*
 * A moderator's confirm dialog for approving one post. The inherited BasePostManageFragment
 * inflates the layout, calls onViewInflated to set the question text, and calls onConfirm when the
 * moderator agrees. onConfirm sends the post id with status 1 through the presenter, cast to
 * PostManageApi. Both outcomes clear the progress and close the dialog; only success tells
 * statusCallback that the post changed.
 */
package com.selsavex.zixun;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;
import com.selsavex.zixun.model.BaseEntity;
import com.selsavex.zixun.model.post.PostItemBean;
import com.selsavex.zixun.ui.post.fragment.base.BasePostManageFragment;
import java.util.HashMap;

/**
 * Confirmation dialog with which a moderator lets a post under review through.
 */
public class AuditDialogFragment extends BasePostManageFragment {

    public static AuditDialogFragment newInstance(PostItemBean postItem) {
        AuditDialogFragment fragment = new AuditDialogFragment();
        // The post is set before the dialog is shown, because onConfirm reads its id.
        fragment.setPostItem(postItem);
        return fragment;
    }

    @Override
    public void onViewInflated(View rootView) {
        TextView content = rootView.findViewById(R.id.text);
        content.setText("确认该帖子通过审核？");
    }

    @Override
    public void onConfirm() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("id", postItem.getId());
        // 1 lets the post through.
        params.put("status", 1);

        showProgress();

        ((PostManageApi) presenter).auditPost(params, new RemoteCallbacks.RemoteResultListener<BaseEntity, Object>() {
            @Override
            public void onRemoteResultSuccess(BaseEntity data) {
                dismissProgress();
                // statusCallback is told before dismiss, so the caller hears of the change while
                // the dialog still exists.
                statusCallback.onPostStatusChanged();
                dismiss();
                // The success toast carries the sent-success drawable, unlike the plain failure
                // toast.
                ToastUtils.showToast("审核通过",
                        ResourceUtils.getDrawable(getContext(), R.drawable.ic_send_sucess));
            }

            @Override
            public void onRemoteResultFail(Object errorObj) {
                dismissProgress();
                dismiss();
                Toast.makeText(getContext(), "审核失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.fragment_title_view_spec;
    }
}
