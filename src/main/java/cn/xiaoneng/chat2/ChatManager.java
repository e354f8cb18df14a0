package cn.xiaoneng.chat2;

import android.content.Context;

import cn.xiaoneng.api3.ComponentInfo;

import java.util.ArrayList;
import java.util.List;

/** The chat window's function grid ("+" panel): its items and what a tap on one does. */
public final class ChatManager {
    private static ChatManager instance = null;
    public List<ComponentInfo> items = new ArrayList<ComponentInfo>();
    public ItemClickListener listener = null;

    public static ChatManager getInstance() {
        if (instance == null) {
            instance = new ChatManager();
        }
        return instance;
    }

    public interface ItemClickListener {
        void onItemClick(Context context, int index);
    }
}
