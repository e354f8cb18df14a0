/*
 * Binds each answer into a list row with the author's name, avatar and optional level badge, the
 * publish time, the HTML-rendered content, and the browse and support counts. The constructor
 * loads the badge table from a resource array once, and convert hands every row to convertAnswer.
 * A spacePosition set by the caller, counted after any header rows, picks the one row whose spacer
 * view is shown.
 */
package com.selsavex.zixun.ui.wenda.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Html;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selsavex.common.fresco.drawee_view.JiaSimpleDraweeView;
import com.selsavex.zixun.R;
import com.selsavex.zixun.model.wenda.AnswerEntity;

import java.util.List;

public class AnswerListAdapter extends BaseQuickAdapter<AnswerEntity, BaseViewHolder> {
    private final TypedArray levelIcons;
    private int spacePosition;

    public AnswerListAdapter(Context context, List<AnswerEntity> data) {
        super(R.layout.list_answer_item_layout, data);
        // Badges are looked up by level minus one, so level 1 uses the first entry of this array.
        levelIcons = context.getResources().obtainTypedArray(R.array.replier_level_icons);
    }

    @Override
    public void convert(BaseViewHolder helper, AnswerEntity item) {
        convertAnswer(helper, item);
    }

    protected void convertAnswer(BaseViewHolder helper, AnswerEntity item){
        helper.setText(R.id.row_name, item.getUser().getAccountName())
                .setText(R.id.publish_time,item.getFormatTime())
                .setText(R.id.row_des, Html.fromHtml(item.getContent()))
                .setText(R.id.browse_count, mContext.getString(R.string.browse_format,item.getBrowseCount()))
                .setText(R.id.vote_count, mContext.getString(R.string.support_format,item.getSupportCount()))
                .setVisible(R.id.row_icon1, item.getUser().getLevel() > 0);
        // Only positive levels get a badge, which matches the visibility set just above.
        if (item.getUser().getLevel() > 0) {
            ((ImageView) helper.getView(R.id.row_icon1)).setImageResource(levelIcons.getResourceId(item.getUser().getLevel() - 1, -1));
        }
        ((JiaSimpleDraweeView)helper.getView(R.id.row_icon)).setImageUrl(item.getUser().getPhotoUrl());
        // Taps on row_container reach the adapter's child-click listener rather than a listener
        // set here.
        helper.addOnClickListener(R.id.row_container);
        // With spacePosition 3 and one header, only the row at layout position 3 shows the spacer,
        // since 3 - 1 equals 3 - 1. When spacePosition is zero or less, this bind leaves the
        // spacer's visibility as it was.
        if(spacePosition>0){
            helper.setVisible(R.id.space_view,spacePosition>0&&helper.getLayoutPosition()-getHeaderLayoutCount()==spacePosition-1);
        }
    }

    /**
     * Rows read this value only when they are bound, so rows already on screen keep their old
     * spacer state until they are rebound.
     */
    public void setSpacePosition(int spacePosition) {
        this.spacePosition = spacePosition;
    }
}
