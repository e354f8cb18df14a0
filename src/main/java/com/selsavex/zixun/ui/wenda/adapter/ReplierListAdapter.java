/*
 * Binds each replier entry into a list row showing the account name, the description, a fixed quiz
 * button label, an avatar loaded from the photo URL and a level badge. The badge icon comes from a
 * typed array that the constructor loads once. convert passes straight to bindReplier, which also
 * registers the button for child clicks.
 */
package com.selsavex.zixun.ui.wenda.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selsavex.common.fresco.drawee_view.JiaSimpleDraweeView;
import com.selsavex.zixun.R;
import com.selsavex.zixun.model.wenda.ReplierEntity;

import java.util.List;

public class ReplierListAdapter extends BaseQuickAdapter<ReplierEntity, BaseViewHolder> {

    /**
     * Loaded once per adapter, so each bind only does an index lookup instead of reading resources
     * again.
     */
    private final TypedArray levelIcons;

    public ReplierListAdapter(Context context, List<ReplierEntity> data) {
        super(R.layout.list_replier_item_layout, data);
        levelIcons = context.getResources().obtainTypedArray(R.array.replier_level_icons);
    }

    @Override
    public void convert(BaseViewHolder helper, ReplierEntity item) {
        bindReplier(helper, item);
    }

    protected void bindReplier(BaseViewHolder helper, ReplierEntity item) {

        helper.setText(R.id.row_title, item.getAccountName())
                .setText(R.id.row_subtitle, item.getDescription())
                .setText(R.id.row_btn, R.string.quiz)
                .setVisible(R.id.row_icon, item.getLevel() > 0);

        // Level N uses array index N - 1, so level 1 takes the first icon; rows with level 0 or
        // below keep the icon hidden and skip the lookup.
        if (item.getLevel() > 0) {
            ((ImageView)helper.getView(R.id.row_icon))
                    .setImageResource(levelIcons.getResourceId(item.getLevel() - 1, -1));
        }

        ((JiaSimpleDraweeView)helper.getView(R.id.row_image)).setImageUrl(item.getPhotoUrl());

        // Registers the button for child clicks, so the RecyclerView's item touch listener gets
        // onItemChildClick with this view's id; ReplierListFragment checks that id to start
        // writing a question.
        helper.addOnClickListener(R.id.row_btn);
    }

}
