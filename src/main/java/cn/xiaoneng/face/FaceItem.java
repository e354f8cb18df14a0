package cn.xiaoneng.face;

/** One emoji: its picture and the text code it stands for in a message ("[微笑]"). */
public class FaceItem {
    private final int iconResId;
    private final String text;

    public FaceItem(int iconResId, String text) {
        this.iconResId = iconResId;
        this.text = text;
    }

    public int getIconResId() {
        return iconResId;
    }

    public String getText() {
        return text;
    }
}
