package cn.xiaoneng.api2;

/** The servers of one site, from the flash server's reply (ChatManager.saveServers). */
public class ServerConfig {
    public int result;
    public String t2dStatus;
    public String tchatGoUrl;
    public String fileServer;
    public String manageServer;
    public String trailServer;
    public String imMqttServer;
    public String t2dMqttServer;
    public String tchatMqttServer;
    public String imServer2;
    public String t2dServer2;
    public String tchatServer2;
    public String agentServer;
    public String history;
    public String coopUrl;
    public long saveTime;
    public String settings;
    /** 1: chat with an agent. */
    public int chatType = 1;
    public String source = "";
}
