package com.quavavo.o2o.index.message;

import android.os.Bundle;
import android.widget.ListView;

import com.quavavo.o2o.HeadActivity;
import com.quavavo.o2o.R;
import com.quavavo.o2o.index.message.adapter.MsgMenuAdapter;
import com.quavavo.o2o.index.message.entity.MsgMenuInfo;
import com.quavavo.o2o.index.message.helper.MsgBoxHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The message box: one row per kind of message, marked while it has news.
 */
public class MsgMenuActivity extends HeadActivity {

    /** Unread count of the chat service, as stored text. */
    public static String newMsgNum = "";
    /** One '1' or '0' per MsgIndex: whether that row has news. */
    public static String showFlags = "";

    public enum MsgIndex {
        TEXT(0), TEXT_IMG(1), XN(2), FEEDBACK(3);

        private final int index;

        MsgIndex(int index) {
            this.index = index;
        }

        public int getIndex() {
            return index;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.o2o_msg_menu);
        initBar();
        titleBar.setText(R.string.o2o_msg_box);
        ListView listView = (ListView) findViewById(R.id.o2o_msg_menu_list);
        List<MsgMenuInfo> items = new ArrayList<MsgMenuInfo>();
        items.add(menu(MsgIndex.TEXT, getString(R.string.o2o_msg_text)));
        items.add(menu(MsgIndex.TEXT_IMG, getString(R.string.o2o_msg_text_img)));
        items.add(menu(MsgIndex.XN, getString(R.string.o2o_msg_xn)));
        items.add(menu(MsgIndex.FEEDBACK, getString(R.string.o2o_msg_feedback)));
        listView.setAdapter(new MsgMenuAdapter(this, items));
    }

    private MsgMenuInfo menu(MsgIndex index, String title) {
        boolean hasNews = MsgBoxHelper.isIndexShown(index);
        return new MsgMenuInfo(R.drawable.ic_set_msg_box, title, "", hasNews, hasNews ? "1" : "0", true, 0, index);
    }
}
