/*
 * Opens the post management dialog on tap, but only after a post has been set, a listener is
 * present and the view's context is itself a FragmentActivity. Otherwise the tap does nothing.
 */
package com.selsavex.zixun.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentActivity;

import com.selsavex.zixun.PostManageDialog;
import com.selsavex.zixun.model.post.PostItemBean;

/**
 * The moderator's button on a post: once the post is known, a tap opens PostManageDialog, whose
 * choices go to the listener.
 */
public class PostEditButton extends AppCompatTextView implements View.OnClickListener {

    private OnManageClickListener listener;
    private PostItemBean postItem;

    /**
     * The only constructor takes an AttributeSet, as inflation from a layout supplies.
     */
    public PostEditButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    public void setListener(OnManageClickListener listener) {
        this.listener = listener;
    }

    public void setPostDetailInfo(PostItemBean postItem) {
        this.postItem = postItem;
    }

    @Override
    public void onClick(View v) {
        if (postItem != null && listener != null && getContext() instanceof FragmentActivity) {
            // The post only enables the tap; the dialog receives just the listener and is shown
            // under the tag "manage".
            PostManageDialog.newInstance(listener)
                    .show(((FragmentActivity) getContext()).getSupportFragmentManager(), "manage");
        }
    }

    public interface OnManageClickListener extends PostManageDialog.ManageListener {
    }
}
