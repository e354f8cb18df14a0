package com.selsavex.zixun.ui.user;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welvilio.sdk.agent.engine.external.ActivityInfo;
import com.welvilio.sdk.agent.engine.external.MethodInfo;
import com.welvilio.sdk.agent.engine.external.Retrofit2Instrumentation;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selsavex.zixun.ApiClient;
import com.selsavex.zixun.MyApp;
import androidx.core.app.NotificationManagerCompat;
import com.selsavex.zixun.R;
import com.selsavex.zixun.ResourceUtils;
import com.selsavex.zixun.ToastUtils;
import com.selsavex.zixun.UrlRouter2;
import com.selsavex.zixun.activity.WebActivity;
import com.selsavex.zixun.model.user.MessageTypeEntity;
import com.selsavex.zixun.model.user.MessageTypeListEntity;
import com.selsavex.zixun.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 消息管理
 */
public class MessageActivity extends BaseActivity {


    private RecyclerView recyclerView;
    private BaseQuickAdapter adapter;
    /**
     * Fixed list of message types; it is shown first and later updated in place from the server
     * response.
     */
    private List<MessageTypeEntity> messageTypes = new ArrayList<>();

    public static Intent createIntent(Context context){
        return new Intent(context,MessageActivity.class);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_public_recyclerview_with_titlebar;
    }

    @Override
    public void initGestureDetector() {
        recyclerView = (RecyclerView) findViewById(R.id.recycle_view);

        adapter = createAdapter();
        // bindToRecyclerView also sets this adapter on the RecyclerView.
        adapter.bindToRecyclerView(recyclerView);
        setTitleBarColor(R.color.color_white);
        setTitleTextColor(R.color.color_text_black);
        setNavIcon(ResourceUtils.getDrawable(this,R.drawable.ic_back_nav));
        setRightIcon(getResources().getDrawable(R.mipmap.icon_close_notice));
        setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, MessageActivity.class);
                onBackPressed();
                MethodInfo.onClickEventEnd();
            }
        });
        TextView textView = (TextView) findViewById(android.R.id.title);
        textView.setText("消息");
    }

    @Override
    public void onResume() {
        // resumeActivity and endResumeTrace bracket the whole method; keep them first and last.
        ActivityInfo.resumeActivity(this.getClass().getName());
        super.onResume();
        MyApp.getInstance();
        // Checked on every resume so the icon updates after the user returns from system settings.
        if (NotificationManagerCompat.from(MyApp.getAppContext()).areNotificationsEnabled()){
            setRightIconVisibility(View.GONE);
            // With notifications on, the right icon is hidden and its click handler removed.
            setRightClickListener(null);
        }else{
            setRightIconVisibility(View.VISIBLE);
            setRightIcon(getResources().getDrawable(R.mipmap.icon_close_notice));
            setRightClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MethodInfo.onClickEventEnter(v, MessageActivity.class);
                    Intent settingsIntent = new Intent();
                    // Opens this app's details page in system settings, where notifications can be
                    // turned back on.
                    settingsIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                    settingsIntent.setData(Uri.fromParts("package", MyApp.getInstance().getPackageName(), null));
                    startActivity(settingsIntent);
                    MethodInfo.onClickEventEnd();
                }
            });
        }
        ActivityInfo.endResumeTrace(this.getClass().getName());
    }

    @Override
    public void initData() {
        // The local list fixes which types appear and in what order; the server can only fill in
        // their latest message, time and unread count.
        messageTypes.add(new MessageTypeEntity("SYSTEM","系统通知",""));
        messageTypes.add(new MessageTypeEntity("INTERACTIVE","论坛消息",""));
        messageTypes.add(new MessageTypeEntity("KNOWLEDGE","装修知识",""));
        messageTypes.add(new MessageTypeEntity("PROMOTION","优惠促销",""));
        messageTypes.add(new MessageTypeEntity("TRANSACTION","交易提醒",""));
        messageTypes.add(new MessageTypeEntity("KEFU","云舍客服","有任何疑问请点我"));

        // Shown at once with empty details so the list is visible before the request returns.
        adapter.setNewData(messageTypes);


        Call<MessageTypeListEntity> call = ApiClient.getApi().getMessageCenter();
        Callback<MessageTypeListEntity> callback = new Callback<MessageTypeListEntity>() {
            @Override
            public void onResponse(Call<MessageTypeListEntity> call, Response<MessageTypeListEntity> response) {
                if (response.isSuccessful()){
                    MessageTypeListEntity body = response.body();
                    if (null != body) {
                        List<MessageTypeEntity> typeList = body.getTypeList();
                        // Matched by type string; server types not in the local list are ignored,
                        // and local types missing from the response keep their current values. If
                        // the response repeats a type, the last match wins.
                        for (MessageTypeEntity source : messageTypes){
                            for (MessageTypeEntity target : typeList){
                                if (source.getType().equals(target.getType())){
                                    source.setLatestMsg(target.getLatestMsg());
                                    source.setLastTime(target.getLastTime());
                                    source.setUnreadCount(target.getUnreadCount());
                                }
                            }
                        }
                        // Entries were changed in place, so only a notify is needed, not a new
                        // list.
                        adapter.notifyDataSetChanged();
                    }

                }else {
                    // A non-2xx response shows its HTTP status message.
                    ToastUtils.showMessage(response.message());
                }

            }

            @Override
            public void onFailure(Call<MessageTypeListEntity> call, Throwable t) {

            }
        };
        if (!(call instanceof Call)) {
            call.enqueue(callback);
        } else {
            Retrofit2Instrumentation.enqueue((Call) call, callback);
        }

    }

    private BaseQuickAdapter<MessageTypeEntity, BaseViewHolder> createAdapter() {
        return new BaseQuickAdapter<MessageTypeEntity, BaseViewHolder>(R.layout.item_message_type) {
            @Override
            protected void convert(BaseViewHolder helper, MessageTypeEntity item) {
                bindTypeItem(helper,item);
            }

            protected void bindTypeItem(BaseViewHolder helper, final MessageTypeEntity item){
                final String type = item.getType();
                // Hidden first because rows are recycled; only the KEFU row shows the arrow.
                helper.setVisible(R.id.arrow_icon,false);
                if (type.equals("TRANSACTION")){
                    helper.setImageResource(R.id.msg_icon,R.mipmap.icon_msg_trade);
                }else if (type.equals("PROMOTION")){
                    helper.setImageResource(R.id.msg_icon,R.mipmap.icon_msg_sale);
                }else if(type.equals("KNOWLEDGE")){
                    helper.setImageResource(R.id.msg_icon,R.mipmap.icon_msg_knowledge);
                }else if (type.equals("SYSTEM")){
                    helper.setImageResource(R.id.msg_icon,R.mipmap.icon_msg_notice);
                }else if (type.equals("INTERACTIVE")){
                    helper.setImageResource(R.id.msg_icon,R.mipmap.icon_msg_alert);
                }else if (type.equals("KEFU")){
                    helper.setImageResource(R.id.msg_icon,R.mipmap.icon_msg_kefu);
                    helper.setVisible(R.id.arrow_icon,true);
                }
                helper.setText(R.id.text_view1,item.getValue());
                helper.setText(R.id.text_view2,item.getLatestMsg());
                int unreadCount = item.getUnreadCount();
                // The unread badge appears only for a positive count.
                if (unreadCount>0){
                    helper.setVisible(R.id.text_view3,true);
                    helper.setText(R.id.text_view3,unreadCount+"");
                }else {
                    helper.setVisible(R.id.text_view3,false);
                }
                String lastTime = item.getLastTime();

                // Cleared when empty so a recycled row does not show another type's time.
                if (!TextUtils.isEmpty(lastTime)) {
                    helper.setText(R.id.text_view4,lastTime);
                }else{
                    helper.setText(R.id.text_view4,"");
                }
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MethodInfo.onClickEventEnter(v, MessageActivity.class);
                        // INTERACTIVE opens a fixed forum web page, KEFU opens an in-app web chat
                        // page, and every other type opens MessageListActivity for that type with
                        // its display name as the title.
                        if (type.equals("INTERACTIVE")){
                            UrlRouter2.route(mContext,"http://m.example/zixunUser/message/luntan");
                        }else if (type.equals("KEFU")){
                            startActivity(WebActivity.buildIntent(MessageActivity.this,"https://webpage.qidian.qq.com/2/chat/h5/index.html?linkType=1&env=ol&kfuin=YOUR_KFUIN&fid=598&key=YOUR_KEY&cate=7&source=0&isLBS=0&isCustomEntry=0&type=10&ftype=1&_type=wpa&qidian=true&translateSwitch=0&roleValue=5&roleData=186"));
                        } else {
                            Intent intent = MessageListActivity.createIntent(mContext,type);
                            intent.putExtra("title",item.getValue());
                            startActivity(intent);
                        }
                        MethodInfo.onClickEventEnd();
                    }
                });
            }
        };
    }

    @Override
    public String getPageName() {
        return "page_xiaoxi";
    }
}
