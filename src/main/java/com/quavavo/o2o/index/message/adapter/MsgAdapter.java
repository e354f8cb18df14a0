/*
 * Fills each row of a push-message list from a PushMessage: content text, a formatted push time,
 * an unread marker and an expired marker. Rows whose expire flag is 1 are drawn as past messages.
 * They get grey text and the cross icon, and their time is cut to its first space-separated part
 * plus a past-message suffix.
 */
package com.quavavo.o2o.index.message.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavavo.o2o.R;
import com.quavavo.o2o.adapter.SimpleBaseAdapter;
import com.quavavo.o2o.index.message.MsgBase;
import com.quavavo.o2o.index.message.entity.PushMessage;

import java.util.List;

public class MsgAdapter extends SimpleBaseAdapter<PushMessage> {


    public MsgAdapter(Context context, List<PushMessage> data) {
        super(context, data);
    }

    @Override
    public int getItemResource() {
        return R.layout.index_msg_item;
    }

    @Override
    public View getItemView(int position, View convertView, ViewHolder holder) {
        TextView tv_title_time = (TextView) holder.getView(R.id.tv_title_time);
        TextView tv_data = (TextView) holder.getView(R.id.tv_data);
        ImageView iv_isRead = (ImageView) holder.getView(R.id.iv_isRead);
        ImageView iv_cuo = (ImageView) holder.getView(R.id.iv_cuo);
        PushMessage msg_info = data.get(position);
        tv_data.setText(msg_info.getContext());
        String push_start = MsgBase.formatTimestamp(msg_info.getPush_start(), null);
        if (msg_info.getExpire_flag() == 1) {
            // Only a formatted time with exactly one space, such as "<date> <time>", is shortened
            // to "<date>(往期消息)". A string of any other shape is kept whole, with no suffix.
            String[] split = push_start.split(" ");
            if (split != null && split.length == 2)
                push_start = split[0] + "(往期消息)";
            tv_data.setTextColor(Color.parseColor("#9b9b9b"));
            iv_cuo.setVisibility(View.VISIBLE);
        } else {
            tv_data.setTextColor(Color.parseColor("#323232"));
            iv_cuo.setVisibility(View.GONE);
        }
        tv_title_time.setText(push_start);
        // INVISIBLE rather than GONE keeps the marker's space, so read and unread rows line up.
        iv_isRead.setVisibility(msg_info.isRead() ? View.INVISIBLE : View.VISIBLE);
        return convertView;
    }
}
