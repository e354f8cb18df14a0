package com.quavavo.o2o.ui.me;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import com.quavavo.o2o.R;
import com.quavavo.o2o.common.log.Logger;
import com.quavavo.o2o.index.message.HomeMsgSetting;
import com.quavavo.o2o.model.ImgAndContent;
import com.quavavo.o2o.ui.more.AboutAcitivity;
import com.quavavo.o2o.ui.more.FeedbackActivity;
import com.quavavo.o2o.ui.more.RecommendedActivity;
import com.quavavo.o2o.ui.more.WeiXinActivity;
import com.quavavo.o2o.ui.share.SharePop;

final class MyMoreActivity$4 implements AdapterView.OnItemClickListener {
    final MyMoreActivity activity;

    MyMoreActivity$4(MyMoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // menuIds and imageList share the same position index, so both must list the rows in the
        // same order. Ids with no case do nothing.
        switch (this.activity.menuIds[position]) {
            case R.string.version_update:
                MyMoreActivity.access$4700(this.activity);
                break;
            case R.string.recommend_quavavo:
                new SharePop.Builder(this.activity).setChannel("more").show();
                break;
            case R.string.clean_cache:
                // Only a row in state 1 starts clearing. It is disabled and shows progress at
                // once, and the work is posted to run one second later.
                if (((ImgAndContent) this.activity.imageList.get(position)).state == 1) {
                    ((ImgAndContent) this.activity.imageList.get(position)).enable = false;
                    ((ImgAndContent) this.activity.imageList.get(position)).progress = true;
                    this.activity.handler.postDelayed(new MyMoreActivity$4$1(this, position), 1000L);
                    this.activity.adapter.notifyDataSetChanged();
                }
                break;
            case R.string.about_me:
                Intent aboutIntent = new Intent();
                aboutIntent.setAction("about");
                aboutIntent.putExtra("title", "关于我们");
                aboutIntent.putExtra("url", "http://h5.m.selsavex.com/temp/aboutqj");
                aboutIntent.setClass(this.activity, AboutAcitivity.class);
                this.activity.startActivity(aboutIntent);
                break;
            case R.string.more_res:
                this.activity.openActivity(RecommendedActivity.class);
                break;
            case R.string.nav_notification:
                HomeMsgSetting.open(this.activity.getAppContext());
                break;
            case R.string.my_score:
                try {
                    // Opening the store page throws if no installed app handles market: links.
                    // That is logged rather than crashing.
                    Uri marketUri = Uri.parse("market://details?id=" + this.activity.getPackageName());
                    Intent marketIntent = new Intent("android.intent.action.VIEW", marketUri);
                    // 268435456 is Intent.FLAG_ACTIVITY_NEW_TASK.
                    marketIntent.addFlags(268435456);
                    this.activity.startActivity(marketIntent);
                } catch (Exception e) {
                    Logger.errorWithCause("MyMoreActivity", e.getMessage(), e);
                }
                break;
            case R.string.feedback:
                this.activity.openActivity(FeedbackActivity.class);
                break;
            case R.string.add_micro_signal:
                this.activity.openActivity(WeiXinActivity.class);
                break;
        }
    }
}
