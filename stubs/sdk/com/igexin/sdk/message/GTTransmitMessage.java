// Stand-in for the Getui push SDK's pass-through message (not served by any registry). Only a push
// service creates these; none runs here.
package com.igexin.sdk.message;

public class GTTransmitMessage {
    private String appid;
    private String taskId;
    private String messageId;
    private String pkgName;
    private String clientId;
    private byte[] payload;

    public String getAppid() {
        return appid;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getPkgName() {
        return pkgName;
    }

    public String getClientId() {
        return clientId;
    }

    public byte[] getPayload() {
        return payload;
    }

    /** Set by whoever delivers the message (the push service; here a caller standing in for it). */
    public void setPayload(byte[] payload) {
        this.payload = payload;
    }
}
