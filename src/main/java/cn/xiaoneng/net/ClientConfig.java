package cn.xiaoneng.net;

/** The chat the app itself set up (app-integrated mode): its setting, session and timer. */
public class ClientConfig {
    public String settingId;
    public String sessionId;
    public String timerId;
    public String timerInfo;
}
