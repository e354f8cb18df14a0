/*
 * Fills the main question search rows with a two-line title, a strip of up to three head photos
 * and the answer count. convert passes each item to convertSearchMain. That method hides the photo
 * strip and the count when they are empty, and ellipsizes the title last.
 */
package com.selsavex.zixun.ui.wenda.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selsavex.zixun.R;
import com.selsavex.zixun.TextViewEllipsizer;
import com.selsavex.zixun.TimeUtils;
import com.selsavex.zixun.model.wenda.QuestionSearchMainEntity;
import com.selsavex.zixun.widget.FlowLayout;

import java.util.List;

public class QuestionSearchMainAdapter extends BaseQuickAdapter<QuestionSearchMainEntity, BaseViewHolder> {
    public QuestionSearchMainAdapter(List<QuestionSearchMainEntity> data) {
        super(R.layout.item_question_search_main, data);
    }

    @Override
    public void convert(BaseViewHolder helper, QuestionSearchMainEntity item) {
        convertSearchMain(helper, item);
    }

    protected void convertSearchMain(BaseViewHolder helper, QuestionSearchMainEntity item) {
        helper.setText(R.id.tv_title,item.getTitle());
        TextView tvTitle=helper.getView(R.id.tv_title);
        FlowLayout flHead=helper.getView(R.id.flow_layout);
        List<String> photoList=item.getHeadpPhotoList();
        if(photoList==null||photoList.isEmpty()){
            helper.setGone(R.id.flow_layout,false);
        }else {
            helper.setGone(R.id.flow_layout,true);
            // At most three photos are passed on; subList(0,3) gives the first three without
            // copying the list.
            if(photoList.size()>=3){
                flHead.setUrls(photoList.subList(0,3));
            }else {
                flHead.setUrls(photoList);
            }
        }
        // A count of zero hides the view, and any other count is formatted with a fixed suffix.
        if(item.getAnswerCount()==0){
            helper.setGone(R.id.tv_count,false);
        }else {
            helper.setGone(R.id.tv_count,true);
            helper.setText(R.id.tv_count, TimeUtils.formatCount(item.getAnswerCount())+"个回答");
        }
        // This runs last, on the raw title, and limits it to two lines by the view's width.
        TextViewEllipsizer.ellipsizeByWidth(tvTitle,item.getTitle(),2);
    }
}
