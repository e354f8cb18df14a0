package cn.xiaoneng.user;

import org.json.JSONObject;

/** An agent; while queueing, the server also tells the visitor's place in the queue ("position"). */
public class KefuUser extends ChatUser {
    public int queuePosition = -1;

    /** Null for text that is no user JSON. */
    public static KefuUser parse(String json) {
        KefuUser user = new KefuUser();
        if (!user.read(json)) {
            return null;
        }
        try {
            user.queuePosition = new JSONObject(json).optInt("position", -1);
        } catch (Exception e) {
            return null;
        }
        return user;
    }

    public static boolean update(KefuUser dst, KefuUser src) {
        boolean changed = copy(dst, src);
        if (dst != null && src != null && dst.queuePosition != src.queuePosition) {
            dst.queuePosition = src.queuePosition;
            changed = true;
        }
        return changed;
    }
}
