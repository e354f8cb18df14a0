/*
 * Fills each row of a question-and-answer list from a WendaEntity: the question title, the
 * author's avatar and name, the answer text, time, read and vote counts, a fixed background color
 * and a badge chosen by level. It then sets four tap targets. The title opens the question detail
 * and the row opens the answer detail, and both tag the intent with source_key hot_answer. The
 * avatar and nickname both open the author's link through UrlRouter2. Every handler wraps its
 * navigation in MethodInfo enter and end calls.
 */
package com.selsavex.zixun.ui.home.wenda;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.welvilio.sdk.agent.engine.external.MethodInfo;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selsavex.common.fresco.drawee_view.JiaSimpleDraweeView;
import com.selsavex.zixun.R;
import com.selsavex.zixun.UrlRouter2;
import com.selsavex.zixun.model.wenda.WendaEntity;
import com.selsavex.zixun.ui.wenda.QuestionDetailActivity;
import com.selsavex.zixun.ui.wenda.ReplyDetailActivity;

import java.util.List;

public class WendaAdapter extends BaseQuickAdapter<WendaEntity, BaseViewHolder> {

  public WendaAdapter(int layoutResId, List<WendaEntity> data) {
    super(layoutResId, data);
  }


  @Override
  public void convert(BaseViewHolder helper, WendaEntity item) {
    bindWendaItem(helper, item);
  }

  protected void bindWendaItem(BaseViewHolder helper, WendaEntity contentEntity) {
    // A null entry leaves every view untouched, so a recycled row keeps the previous item's text,
    // badge and click listeners.
    if (contentEntity != null) {
      helper.setText(R.id.ques_title, contentEntity.getQuestionTitle());
      JiaSimpleDraweeView avatar = helper.getView(R.id.avatar);
      avatar.setImageUrl(contentEntity.getPhotoUrl(), 150, 150);
      TextView textView = helper.getView(R.id.content);
      textView.setText(contentEntity.getAnswerContent());
      helper.setText(R.id.nike_name, contentEntity.getAccountName());
      helper.setText(R.id.publish_time, contentEntity.getAnswerTime());
      // Each count follows a fixed label, so a read count of 42 shows as 阅读 42.
      helper.setText(R.id.read_count, "阅读 " + contentEntity.getAnswerReadCount());
      helper.setText(R.id.vote_count, "赞同 " + contentEntity.getAnswerVoteCount());

      helper.setBackgroundRes(R.id.layout_wenda, R.color.color_f6f6f6);
      // Levels 1 to 5 each choose a badge, and any other level, such as 0 or 6, keeps trans_bg.
      // Level 3, for example, takes the case 3 branch and shows ic_copper.
      int defaultIconRes = R.drawable.trans_bg;
      int level = contentEntity.getLevel();
      switch (level) {
        case 1:
          defaultIconRes = R.drawable.ic_grass;
          break;
        case 2:
          defaultIconRes = R.drawable.ic_wood;
          break;
        case 3:
          defaultIconRes = R.drawable.ic_copper;
          break;
        case 4:
          defaultIconRes = R.drawable.ic_silver;
          break;
        case 5:
          defaultIconRes = R.drawable.ic_golden;
          break;
      }
      // The badge view id comes from com.quavavo.o2o.pro.R, not this module's R.
      helper.setImageResource(com.quavavo.o2o.pro.R.id.image_view, defaultIconRes);
      helper.setOnClickListener(R.id.ques_title, new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // Enter runs before the navigation and end runs after it, in every handler of this
          // method.
          MethodInfo.onClickEventEnter(v, WendaAdapter.class);
          // Listeners are set again on each bind and capture this call's entry, so a recycled row
          // opens the item it now shows.
          Intent intent = QuestionDetailActivity.createIntent(mContext, contentEntity.getQuestionId());
          intent.putExtra("source_key", "hot_answer");
          mContext.startActivity(intent);
          MethodInfo.onClickEventEnd();
        }
      });

      helper.setOnClickListener(R.id.layout_wenda, new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          MethodInfo.onClickEventEnter(v, WendaAdapter.class);
          // The row opens the answer by answer id, while the title opens the question by question
          // id.
          Intent intent = ReplyDetailActivity.newIntent(mContext, contentEntity.getAnswerId());
          intent.putExtra("source_key", "hot_answer");
          mContext.startActivity(intent);
          MethodInfo.onClickEventEnd();
        }
      });

      helper.setOnClickListener(R.id.avatar, new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          MethodInfo.onClickEventEnter(v, WendaAdapter.class);
          UrlRouter2.open(mContext, contentEntity.getUserLink());
          MethodInfo.onClickEventEnd();
        }
      });

      helper.setOnClickListener(R.id.nike_name, new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          MethodInfo.onClickEventEnter(v, WendaAdapter.class);
          UrlRouter2.open(mContext, contentEntity.getUserLink());
          MethodInfo.onClickEventEnd();
        }
      });
    }
  }
}
