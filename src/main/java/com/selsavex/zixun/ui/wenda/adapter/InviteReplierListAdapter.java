/*
 * Lists candidate repliers to invite. Each row shows a name, description, avatar, optional level
 * badge and an invite button. The constructor loads the badge array once, and convertReplier fills
 * each row, picks the badge by level and styles the button by whether the replier was already
 * invited. Button taps reach the adapter's child-click listener, and this adapter never changes
 * the invite state itself.
 */
package com.selsavex.zixun.ui.wenda.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selsavex.common.fresco.drawee_view.JiaSimpleDraweeView;
import com.selsavex.zixun.R;
import com.selsavex.zixun.ResourceUtils;
import com.selsavex.zixun.model.wenda.ReplierEntity;

import java.util.List;

public class InviteReplierListAdapter extends BaseQuickAdapter<ReplierEntity, BaseViewHolder> {
    private final TypedArray levelIcons;

    @Override
    public void convert(BaseViewHolder helper, ReplierEntity item) {
        convertReplier(helper, item);
    }

    public InviteReplierListAdapter(Context context, List<ReplierEntity> data) {
        super(R.layout.list_replier_item_layout, data);
        // Badge entries are indexed by level minus one, so level 1 maps to index 0.
        levelIcons = context.getResources().obtainTypedArray(R.array.replier_level_icons);
    }

    protected void convertReplier(BaseViewHolder helper, ReplierEntity replier){
        helper.setText(R.id.row_title, replier.getAccountName())
                .setText(R.id.row_subtitle, replier.getDescription())
                .setText(R.id.row_btn, replier.isHasInvite() ? R.string.has_invited : R.string.invite)
                .setVisible(R.id.row_icon, replier.getLevel() > 0);
        if (replier.getLevel() > 0) {
            ((ImageView) helper.getView(R.id.row_icon)).setImageResource(levelIcons.getResourceId(replier.getLevel() - 1, -1));
        }
        ((JiaSimpleDraweeView)helper.getView(R.id.row_image)).setImageUrl(replier.getPhotoUrl());
        TextView sendBtn = helper.getView(R.id.row_btn);
        // Already-invited repliers get the disabled-looking background and grey text; the others
        // get the normal background and accent text. The button still registers for clicks either
        // way.
        if (replier.isHasInvite()) {
            sendBtn.setBackgroundResource(R.drawable.bg_unenable_quiz_btn);
            sendBtn.setTextColor(ResourceUtils.getColor(mContext, R.color.color_999999));
        } else {
            sendBtn.setBackgroundResource(R.drawable.bg_quiz_btn);
            sendBtn.setTextColor(ResourceUtils.getColor(mContext, R.color.colorAccent));
        }
        helper.addOnClickListener(R.id.row_btn);
    }
}
