/*
 * Renders answer search results: a title with highlighted search terms, the answerer's avatar,
 * name and tags, the first label, an answer excerpt, and the answer and read counts. convert hands
 * each item to convertSearchResult. That method runs the title through Html.fromHtml with
 * MyTagHandler and fills the other views from the entity.
 */
package com.selsavex.zixun.ui.wenda.adapter;

import android.text.Html;
import android.text.TextUtils;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selsavex.common.fresco.drawee_view.JiaSimpleDraweeView;
import com.selsavex.zixun.R;
import com.selsavex.zixun.TimeUtils;
import com.selsavex.zixun.model.wenda.QuestionSearchMainEntity;
import com.selsavex.zixun.widget.handler.MyTagHandler;

import java.util.List;

public class QuestionAnswerSearchAdapter extends BaseQuickAdapter<QuestionSearchMainEntity, BaseViewHolder> {

    public QuestionAnswerSearchAdapter(List<QuestionSearchMainEntity> data) {
        super(R.layout.item_question_search_result_list, data);
    }

    @Override
    public void convert(BaseViewHolder helper, QuestionSearchMainEntity item) {
        convertSearchResult(helper, item);
    }

    /**
     * Every em tag in the title becomes a msg tag, so <em> tags reach MyTagHandler instead of Html's
     * built-in italic handling.
     */
    protected void convertSearchResult(BaseViewHolder helper, QuestionSearchMainEntity item) {
        ((TextView)helper.getView(R.id.tv_title)).setText(Html.fromHtml(item.getTitle().replace("<em>","<msg>").replace("</em>","</msg>"),null,new MyTagHandler(mContext)));
        ((JiaSimpleDraweeView)helper.getView(R.id.img_head)).setImageUrl(item.getAnswerUserAvatar());
        helper.setText(R.id.tv_name,item.getAnswerUserName());
        // Empty tags are set to an empty string explicitly, so a recycled row does not keep the
        // previous result's tags.
        if(TextUtils.isEmpty(item.getUserTags())) {
            helper.setText(R.id.tv_sub_title, "");
        }else {
            helper.setText(R.id.tv_sub_title, item.getUserTags());
        }
        List<String> labelList=item.getLabelList();
        // Only the first label is shown, prefixed with "#". The label is hidden when the list is
        // null or empty.
        if(labelList==null||labelList.isEmpty()) {
            helper.setVisible(R.id.tv_label, false);
        }else {
            helper.setText(R.id.tv_label, "#"+labelList.get(0));
            helper.setVisible(R.id.tv_label, true);
        }

        // The excerpt view is visible only when the answer content is non-empty; the text is
        // assigned either way.
        if(!TextUtils.isEmpty(item.getAnswerContent())){
            helper.setGone(com.quavavo.o2o.pro.R.id.tv_content,true);
        }else {
            helper.setGone(com.quavavo.o2o.pro.R.id.tv_content,false);
        }
        helper.setText(com.quavavo.o2o.pro.R.id.tv_content,item.getAnswerContent());
        // Both counts go through TimeUtils.formatCount and then get a fixed suffix. The read count
        // comes from the virtual read count.
        helper.setText(R.id.tv_answer_count, TimeUtils.formatCount(item.getAnswerCount())+" 回答");
        helper.setText(R.id.tv_count, TimeUtils.formatCount(item.getVirtualReadCount())+" 浏览");
    }
}
