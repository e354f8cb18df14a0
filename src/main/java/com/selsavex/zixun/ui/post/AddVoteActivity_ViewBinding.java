/*
 * Binds the views of an AddVoteActivity layout into the activity's fields and sends clicks on four
 * of them to its single onViewClicked(View) handler. The constructor looks up each view by id
 * through Butter Knife's Utils, which throws if a required id is missing or the view has the wrong
 * type, so every id must exist in the inflated layout. The clickable views are also kept in this
 * object's own fields so that unbind() can detach their listeners later. unbind() works once: it
 * nulls the activity's view fields and the listeners, and a second call throws
 * IllegalStateException.
 */
package com.selsavex.zixun.ui.post;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selsavex.zixun.R;
import com.selsavex.zixun.widget.SelfControlEditView;

public class AddVoteActivity_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and cleared by unbind(); a null value is how a repeated unbind() is
     * detected.
     */
    private AddVoteActivity activity;
    /**
     * The four View fields hold the clickable views only so that unbind() can remove their
     * listeners; the activity's own fields are nulled separately.
     */
    private View cancelBtnView;
    private View rightTextView;
    private View linearLayout1View;
    private View lyCloseTimeView;

    public AddVoteActivity_ViewBinding(final AddVoteActivity addVoteActivity, View view) {
        this.activity = addVoteActivity;
        // findRequiredView returns the raw View, which is needed both for the cast into the field
        // and for attaching the listener. The description string names the field and method and is
        // used in the exception message if the id is absent.
        View findRequiredView = Utils.findRequiredView(view, R.id.cancel_btn, "field 'mCancelBtn' and method 'onViewClicked'");
        addVoteActivity.mCancelBtn = Utils.castView(findRequiredView, R.id.cancel_btn, "field 'mCancelBtn'", TextView.class);
        this.cancelBtnView = findRequiredView;
        // The debouncing listener ignores repeat clicks that come in quick succession. All four
        // listeners pass the clicked view on, so the activity tells them apart by its id.
        findRequiredView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view2) {
                addVoteActivity.onViewClicked(view2);
            }
        });
        addVoteActivity.mHeadeTitleText = Utils.findRequiredViewAsType(view, R.id.heade_title_text, "field 'mHeadeTitleText'", TextView.class);
        View findRequiredView2 = Utils.findRequiredView(view, R.id.heade_right_text, "field 'mHeadeRightText' and method 'onViewClicked'");
        addVoteActivity.mHeadeRightText = Utils.castView(findRequiredView2, R.id.heade_right_text, "field 'mHeadeRightText'", TextView.class);
        this.rightTextView = findRequiredView2;
        findRequiredView2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view2) {
                addVoteActivity.onViewClicked(view2);
            }
        });
        // mTitle is bound to the scedit_option id, not to a title id, and is typed as
        // SelfControlEditView.
        addVoteActivity.mTitle = Utils.findRequiredViewAsType(view, R.id.scedit_option, "field 'mTitle'", SelfControlEditView.class);
        // This id comes from com.quavavo.o2o.pro.R, not com.selsavex.zixun.R, so the layout must use that
        // resource's id.
        addVoteActivity.mRecyclerView = Utils.findRequiredViewAsType(view, com.quavavo.o2o.pro.R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
        addVoteActivity.mButton = Utils.findRequiredViewAsType(view, R.id.button, "field 'mButton'", ImageButton.class);
        addVoteActivity.mLyParams = Utils.findRequiredViewAsType(view, R.id.ly_params, "field 'mLyParams'", LinearLayout.class);
        View findRequiredView3 = Utils.findRequiredView(view, R.id.linear_layout1, "field 'mLinearLayout1' and method 'onViewClicked'");
        addVoteActivity.mLinearLayout1 = Utils.castView(findRequiredView3, R.id.linear_layout1, "field 'mLinearLayout1'", LinearLayout.class);
        this.linearLayout1View = findRequiredView3;
        findRequiredView3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view2) {
                addVoteActivity.onViewClicked(view2);
            }
        });
        // relative_layout1 is bound to mLyCloseTime and text_view1 to mTvCloseTime. Only the field
        // names tie these generic ids to their roles.
        View findRequiredView4 = Utils.findRequiredView(view, R.id.relative_layout1, "field 'mLyCloseTime' and method 'onViewClicked'");
        addVoteActivity.mLyCloseTime = Utils.castView(findRequiredView4, R.id.relative_layout1, "field 'mLyCloseTime'", RelativeLayout.class);
        this.lyCloseTimeView = findRequiredView4;
        findRequiredView4.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view2) {
                addVoteActivity.onViewClicked(view2);
            }
        });
        addVoteActivity.mTvCloseTime = Utils.findRequiredViewAsType(view, R.id.text_view1, "field 'mTvCloseTime'", TextView.class);
    }

    @Override // butterknife.Unbinder
    public void unbind() {
        AddVoteActivity addVoteActivity = this.activity;
        if (addVoteActivity != null) {
            this.activity = null;
            addVoteActivity.mCancelBtn = null;
            addVoteActivity.mHeadeTitleText = null;
            addVoteActivity.mHeadeRightText = null;
            addVoteActivity.mTitle = null;
            addVoteActivity.mRecyclerView = null;
            addVoteActivity.mButton = null;
            addVoteActivity.mLyParams = null;
            addVoteActivity.mLinearLayout1 = null;
            addVoteActivity.mLyCloseTime = null;
            addVoteActivity.mTvCloseTime = null;
            // Listeners are removed from the stored views after the activity's fields are nulled,
            // so the views no longer reach the activity through the anonymous listeners.
            this.cancelBtnView.setOnClickListener(null);
            this.cancelBtnView = null;
            this.rightTextView.setOnClickListener(null);
            this.rightTextView = null;
            this.linearLayout1View.setOnClickListener(null);
            this.linearLayout1View = null;
            this.lyCloseTimeView.setOnClickListener(null);
            this.lyCloseTimeView = null;
            return;
        }
        // Reached only when activity is already null, that is, on a second unbind().
        throw new IllegalStateException("Bindings already cleared.");
    }
}
