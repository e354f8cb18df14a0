package cn.xiaoneng.client;

/** Hears the UI status of one chat setting. */
public interface StatusListener {
    void onStatus(String settingId, int status);
}
