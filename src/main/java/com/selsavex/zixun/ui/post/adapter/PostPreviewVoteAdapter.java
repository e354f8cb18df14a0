/*
 * Shows the vote options of a post preview, one row per VoteContentEntity with its text.
 */
package com.selsavex.zixun.ui.post.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selsavex.zixun.R;
import com.selsavex.zixun.model.post.VoteContentEntity;

import java.util.List;

public class PostPreviewVoteAdapter extends BaseQuickAdapter<VoteContentEntity, BaseViewHolder> {


    public PostPreviewVoteAdapter(List<VoteContentEntity> data) {
        super(R.layout.item_vote_preview, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, VoteContentEntity item) {
        // An id of -1 shows relative_layout1 in place of relative_layout. relative_layout1 is the
        // only part registered for child clicks.
        if (item.getId() != -1) {
            helper.setVisible(R.id.relative_layout, true);
            helper.setVisible(R.id.relative_layout1, false);
        } else {
            helper.setVisible(R.id.relative_layout, false);
            helper.setVisible(R.id.relative_layout1, true);
        }
        helper.setText(R.id.text_view, item.getText());
        helper.addOnClickListener(R.id.relative_layout1);


    }


}
