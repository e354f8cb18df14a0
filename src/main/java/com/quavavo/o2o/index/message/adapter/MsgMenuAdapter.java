/*
 * Lists the message-menu categories and counts only the items marked as shown. It also keeps a map
 * from each item's MsgIndex to the item, so a category can be found without scanning the list.
 * Rows and getMsgIndex read the list by raw position, so hidden items drop out only when they sit
 * after every shown one.
 */
package com.quavavo.o2o.index.message.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavavo.o2o.R;
import com.quavavo.o2o.adapter.SimpleBaseAdapter;
import com.quavavo.o2o.index.message.MsgMenuActivity;
import com.quavavo.o2o.index.message.entity.MsgMenuInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

//! 消息菜单的适配器
public class MsgMenuAdapter extends SimpleBaseAdapter<MsgMenuInfo> {

    /**
     * Filled once in the constructor. When two items share a MsgIndex the later one wins, and
     * items added to the list afterwards are not in the map.
     */
    private Map<MsgMenuActivity.MsgIndex, MsgMenuInfo> menuInfoMap = new HashMap<MsgMenuActivity.MsgIndex, MsgMenuInfo>(10);

    public MsgMenuAdapter(Context context, List<MsgMenuInfo> data) {
        super(context, data);

        for (MsgMenuInfo item : data) {
            menuInfoMap.put(item.getMsgIndex(), item);
        }
    }

    @Override
    public int getCount() {
        // For example, four items with only the third hidden give a count of 3, and rows 0 to 2
        // then show items 0, 1 and 2.
        int count = 0;
        for (MsgMenuInfo item : data) {
            if (item.isItemIsShow())
                ++count;
        }
        return count;
    }

    public MsgMenuActivity.MsgIndex getMsgIndex(int index) {
        return data.get(index).getMsgIndex();
    }


    public MsgMenuInfo getMsgMenu(MsgMenuActivity.MsgIndex index) {
        return menuInfoMap.get(index);
    }

    @Override
    public int getItemResource() {
        return R.layout.item_msg_menu;
    }

    @Override
    public View getItemView(int position, View convertView, ViewHolder holder) {
        ImageView ico = (ImageView) holder.getView(R.id.item_msg_ico);
        TextView title = (TextView) holder.getView(R.id.item_msg_title);
        TextView subtitle = (TextView) holder.getView(R.id.item_msg_subtitle);
        TextView msgCount = (TextView) holder.getView(R.id.rc_im_unread_count_text);

        MsgMenuInfo menuInfo = data.get(position);
        ico.setImageResource(menuInfo.getIco());
        title.setText(menuInfo.getTitle());
        subtitle.setText(menuInfo.getSubtitle());
        // The count badge is shown only while the item reports a new message.
        msgCount.setVisibility(menuInfo.isNewMsg() ? View.VISIBLE : View.GONE);
        msgCount.setText(menuInfo.getMsgCount());

        return convertView;
    }
}
