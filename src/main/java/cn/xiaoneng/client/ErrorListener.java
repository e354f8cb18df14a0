package cn.xiaoneng.client;

/** A voice recording to send: the file's path and its length in seconds. */
public class ErrorListener {
    public String path;
    public int length;
}
