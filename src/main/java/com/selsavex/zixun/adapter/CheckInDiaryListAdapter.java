/*
 * Binds each diary entry to one row of a list layout: convert hands every item to bindDiaryItem,
 * which fills the cover, the title, a meta line and the avatar, then hides two status layouts.
 */
package com.selsavex.zixun.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selsavex.common.fresco.drawee_view.JiaSimpleDraweeView;
import com.selsavex.zixun.R;
import com.selsavex.zixun.model.diary.ZMDiaryListBean;

import java.util.ArrayList;
import java.util.List;

public class CheckInDiaryListAdapter extends BaseQuickAdapter<ZMDiaryListBean, BaseViewHolder> {

    public CheckInDiaryListAdapter(List<ZMDiaryListBean> data) {
        super(R.layout.layout_check_in_diary_item, data);
    }

    /**
     * The cover, title and avatar are set only when their values are non-null, so a null value
     * leaves that view showing whatever a recycled holder last displayed.
     */
    protected void bindDiaryItem(BaseViewHolder baseViewHolder, ZMDiaryListBean data) {
        if (data.getCoverUrl() != null) {
            ((JiaSimpleDraweeView) baseViewHolder.getView(R.id.img_cover)).setImageUrl(data.getCoverUrl());
        }
        if (data.getTitle() != null) {
            baseViewHolder.setText(R.id.text_view, data.getTitle());
        }
        if (data.getTitle() != null) {
            baseViewHolder.setText(R.id.text_view, data.getTitle());
        }
        // Only non-empty fields join the meta line, in the fixed order nickname, area, house type,
        // budget. Nickname "A", an empty area, house type "2B" and budget "10k" give "A | 2B |
        // 10k"; with all four empty the text is an empty string.
        List<String> items = new ArrayList<>();
        if (!TextUtils.isEmpty(data.getNickname()))
            items.add(data.getNickname());
        if (!TextUtils.isEmpty(data.getArea()))
            items.add(data.getArea());
        if (!TextUtils.isEmpty(data.getHouseType()))
            items.add(data.getHouseType());
        if (!TextUtils.isEmpty(data.getBudget()))
            items.add(data.getBudget());


        baseViewHolder.setText(R.id.text_view_1, TextUtils.join(" | ", items));
        if (data.getAvatar() != null) {
            ((JiaSimpleDraweeView) baseViewHolder.getView(R.id.img_head)).setImageUrl(data.getAvatar(), 300, 300);
        }
        // Both layouts are hidden on every bind, whatever the item holds.
        baseViewHolder.setVisible(R.id.ly_draft, false);
        baseViewHolder.setVisible(R.id.ly_is_down, false);
    }

    @Override
    protected void convert(BaseViewHolder helper, ZMDiaryListBean item) {
        bindDiaryItem(helper, item);
    }
}
