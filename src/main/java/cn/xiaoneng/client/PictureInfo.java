package cn.xiaoneng.client;

/** A picture to send: local path, remote url once known, attachment flag. */
public class PictureInfo {
    public String path;
    public String url;
    public String attachment;
}
