/*
 * Hands out one shared ChatSdkApi, creating a ChatController on the first getInstance call and
 * returning that object afterwards.
 */
package cn.xiaoneng.api3;

import cn.xiaoneng.chat2.ChatController;

/**
 * 用以获取接口实例
 */
public final class SdkProvider {
    /** 接口类对象 */
    private static ChatSdkApi instance = null;

    /**
     * 获取ChatSdkApi实例
     * @return
     */
    public static ChatSdkApi getInstance() {
        if (instance == null) {
            instance = new ChatController();
        }
        return instance;
    }
}
