/*
 * Binds each vote-option row to a VoteCreataEntity and writes the text typed into its EditText
 * straight back into that entity. Each EditText gets one TextWatcher, which finds its current
 * entity through the view's tag, so a recycled row writes into whichever entity was bound to it
 * last. Every edit notifies the optional VoteChangeListener. The delete button's click goes
 * through the base adapter's child-click mechanism, and the button shows only while the row's
 * field has focus and the entity's type is not 3.
 */
package com.selsavex.zixun.ui.post.adapter;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selsavex.zixun.R;
import com.mikepenz.iconics.IconicsDrawable;
import com.selsavex.zixun.model.post.VoteCreataEntity;

import java.util.List;

public class AddVoteAdapter extends BaseQuickAdapter<VoteCreataEntity, BaseViewHolder> {


    private IconicsDrawable deleteIcon;

    public AddVoteAdapter(List<VoteCreataEntity> data) {
        super(R.layout.item_add_vote, data);

    }

    public void setDeleteIcon(IconicsDrawable drawable) {
        deleteIcon = drawable;
    }

    @Override
    public void convert(final BaseViewHolder holder, VoteCreataEntity item) {
        bindVoteItem(holder, item);
    }

    protected void bindVoteItem(final BaseViewHolder holder, final VoteCreataEntity entity) {
        // Type 3 rows never show the delete button, so it is hidden here before any focus change
        // happens.
        if (entity.getType() == 3) {
            holder.setVisible(R.id.button1, false);
        }
        holder.setText(R.id.text_view, entity.getTitle());
        holder.setImageDrawable(R.id.button1, deleteIcon);
        holder.addOnClickListener(R.id.button1);
        final EditText editText = holder.getView(R.id.edit_text1);
        // A null tag marks an EditText that has never been bound, so the watcher is attached once
        // per view; without this check every rebind would add another watcher.
        final boolean firstBind = editText.getTag() == null;
        // The tag must point at the new entity before the setText below, because that setText
        // fires the watcher, which writes into whatever entity the tag holds at that moment.
        editText.setTag(entity);
        if (firstBind) editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                VoteCreataEntity voteCreataEntity = (VoteCreataEntity) editText.getTag();
                voteCreataEntity.setEditTxt(s.toString().trim());
                // hasData follows the trimmed text, so input of only spaces counts as empty.
                if (voteCreataEntity.getEditTxt().length() > 0) {
                    voteCreataEntity.setHasData(true);
                } else {
                    voteCreataEntity.setHasData(false);
                }
                if (voteChangeListener != null) {
                    voteChangeListener.onVoteChanged();
                }
            }
        });
        holder.setText(R.id.edit_text1, entity.getEditTxt());
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus == true) {
                    if (entity.getType() == 3) {
                        holder.setVisible(R.id.button1, false);
                    } else {
                        holder.setVisible(R.id.button1, true);
                    }
                } else {
                    holder.setVisible(R.id.button1, false);
                }
            }
        });
        // isfocus is a one-shot request: it is cleared after focus is requested, so later rebinds
        // of the same entity do not pull focus back.
        if (entity.isfocus()) {
            editText.requestFocus();
            entity.setIsfocus(false);
        }
    }

    /**
     * Optional; while it is null, edits still update the entities, just without notification.
     */
    private VoteChangeListener voteChangeListener;

    public void setVoteChangeListener(VoteChangeListener voteChangeListener) {
        this.voteChangeListener = voteChangeListener;
    }

    public interface VoteChangeListener {
        void onVoteChanged();
    }
}
