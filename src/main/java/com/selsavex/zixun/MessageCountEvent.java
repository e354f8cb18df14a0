package com.selsavex.zixun;

/**
 * The unread message badge: type 2 shows the count (already formatted, "99+" above 99), type 3
 * hides the badge.
 */
public class MessageCountEvent {
    private final int type;
    private final String count;

    public MessageCountEvent(String count) {
        this.type = 2;
        this.count = count;
    }

    public MessageCountEvent(int type) {
        this.type = type;
        this.count = null;
    }

    public int getType() {
        return type;
    }

    public String getCount() {
        return count;
    }
}
