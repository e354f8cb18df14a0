/*
 * Binds plain push messages into list rows with text, a formatted time, an expired marker and an
 * unread indicator. Unlike the image adapter, it formats the time afresh on every bind and never
 * writes it back to the bean.
 */
package com.quavavo.o2o.index.message.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavavo.o2o.R;
import com.quavavo.o2o.adapter.BaseListAdapter;
import com.quavavo.o2o.index.message.MsgBase;
import com.quavavo.o2o.index.message.entity.PushMessage;

import java.util.List;

public final class MsgItemAdapter extends BaseListAdapter<PushMessage> {

    public MsgItemAdapter(Context context, List<PushMessage> list) { super(context, list); }

    @Override
    public int getLayoutId() { return R.layout.index_msg_item; }

    @Override
    public View bindView(int position, View view, ViewHolder viewHolder) {

        TextView tv_title_time = (TextView) viewHolder.findView(R.id.tv_title_time);
        TextView TV_data = (TextView) viewHolder.findView(R.id.tv_data);
        ImageView isRead = (ImageView) viewHolder.findView(R.id.iv_isRead);
        ImageView iv_cuo = (ImageView) viewHolder.findView(R.id.iv_cuo);
        PushMessage bean = items.get(position);
        TV_data.setText(bean.getContext());
        String timeStr = MsgBase.formatTimestamp(bean.getPush_start(), null);
        if (bean.getExpire_flag() == 1) {
            // For expired messages, a time string that splits on single spaces into exactly two
            // parts keeps only the first part and gets the suffix label. Any other shape is shown
            // unchanged.
            String[] split = timeStr.split(" ");
            if (split != null && split.length == 2) {
                timeStr = split[0] + "(往期消息)";
            }
            TV_data.setTextColor(Color.parseColor("#9b9b9b"));
            iv_cuo.setVisibility(View.VISIBLE);
        } else {
            TV_data.setTextColor(Color.parseColor("#323232"));
            iv_cuo.setVisibility(View.GONE);
        }
        tv_title_time.setText(timeStr);
        // Read messages hide the indicator with INVISIBLE rather than GONE, so the indicator keeps
        // its space in the row.
        isRead.setVisibility(bean.isRead() ? View.INVISIBLE : View.VISIBLE);
        return view;
    }
}
