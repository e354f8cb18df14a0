package cn.xiaoneng.user;

import org.json.JSONObject;

/**
 * A participant of a chat (agent or visitor), as the server describes it in its user JSON:
 * {"userid":..,"nickname":..,"status":..,"usericon":..,"signature":..}.
 */
public class ChatUser {
    public String uid;
    public String name;
    /** 1/2 available, 0/4/5 offline or busy, 3 queueing. */
    public int status;
    /** 1 while in the chat room, 0 after leaving it. */
    public int enterStatus;
    public String info;
    public String iconUrl;
    public String iconLocalPath;

    /** Fills the fields present in json; returns false when there is no user id. */
    protected boolean read(String json) {
        try {
            JSONObject o = new JSONObject(json);
            uid = o.optString("userid", null);
            name = o.optString("nickname", "");
            status = o.optInt("status", 0);
            iconUrl = o.optString("usericon", "");
            info = o.optString("signature", "");
            return uid != null;
        } catch (Exception e) {
            return false;
        }
    }

    /** Copies what changed from src into dst; true if anything did. */
    protected static boolean copy(ChatUser dst, ChatUser src) {
        if (dst == null || src == null) {
            return false;
        }
        boolean changed = dst.status != src.status || !String.valueOf(dst.name).equals(String.valueOf(src.name))
                || !String.valueOf(dst.iconUrl).equals(String.valueOf(src.iconUrl))
                || !String.valueOf(dst.info).equals(String.valueOf(src.info));
        dst.status = src.status;
        dst.name = src.name;
        dst.iconUrl = src.iconUrl;
        dst.info = src.info;
        return changed;
    }

    @Override
    public String toString() {
        return "ChatUser[" + uid + "," + name + ",status=" + status + ",enter=" + enterStatus + "]";
    }
}
