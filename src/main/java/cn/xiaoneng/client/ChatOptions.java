package cn.xiaoneng.client;

/** Chat window options carried in ChatParams. */
public class ChatOptions {
    public int mode;
    public int style;
    public int flag;
    public String key;
}
