package cn.xiaoneng.client;

/** A message left for an offline agent. */
public class LeaveMessageInfo {
    public String name;
    public String phone;
    public String email;
    public String content;
    public String pageTitle;
    public String pageUrl;
}
