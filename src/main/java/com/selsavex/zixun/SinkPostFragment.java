/*
 * Confirmation dialog that sinks one post in its listing. The prompt is fixed. onConfirm sends the
 * post id with status 1 through the presenter, cast to PostManageApi. On success the callback
 * marks the post as sunk, notifies statusCallback, closes the dialog and shows a success toast. On
 * failure it shows a toast and then closes.
 */
package com.selsavex.zixun;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.selsavex.zixun.model.BaseEntity;
import com.selsavex.zixun.model.post.PostItemBean;
import com.selsavex.zixun.ui.post.fragment.base.BasePostManageFragment;

import java.util.HashMap;

public class SinkPostFragment extends BasePostManageFragment {

    public SinkPostFragment() {
    }

    public static SinkPostFragment newInstance(PostItemBean postItem) {
        SinkPostFragment fragment = new SinkPostFragment();
        fragment.setPostItem(postItem);
        return fragment;
    }

    @Override
    public void onViewInflated(View rootView) {
        TextView content = rootView.findViewById(R.id.text);
        content.setText("确认下沉该帖子？");
    }

    @Override
    public void onConfirm() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("id", postItem.getId());
        // Always 1, because this dialog only sets the sunk state and never clears it.
        params.put("status", 1);

        showProgress();

        ((PostManageApi) presenter).updateDownStatus(params, new RemoteCallbacks.RemoteResultListener<BaseEntity, Object>() {
            @Override
            public void onRemoteResultSuccess(BaseEntity data) {
                handleSuccess(data);
            }

            @Override
            public void onRemoteResultFail(Object errorObj) {
                handleFailure((Error) errorObj);
            }

            private void handleFailure(Error error) {
                // The toast is skipped once the fragment has no context, but the dialog is
                // dismissed either way.
                if (getContext() != null) {
                    Toast.makeText(getContext(), "下沉失败", Toast.LENGTH_SHORT).show();
                }
                dismiss();
            }

            private void handleSuccess(BaseEntity data) {
                if (postItem != null) {
                    // The local flag changes only after the server accepts, so a failure leaves
                    // the post as it was.
                    postItem.setIsDown(1);
                    statusCallback.onPostStatusChanged();
                    dismiss();

                    ToastUtils.showToast("下沉成功",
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
