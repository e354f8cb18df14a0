package cn.xiaoneng.api3;

/**
 * 消息回调接口
 *
 */
public interface ChatCallback {

    /**
     * 状态变化回调
     * @param status
     * @param errorMsg
     */
    void onStatusChanged(int status, String errorMsg);

    /**
     * 会话信息回调
     */
    void onSessionInfo(int initStatus, int operateAction, String settingId,
                              String sessionId, String vid, String content, String errorMsg);

    /**
     * 会话事件回调
     * @param settingId
     * @param content
     */
    void onSessionEvent(String settingId, String content);

    /**
     * 消息发送状态
     */
    void onMessageSent(String settingId, String sessionId,
                              String msgId, String errorMsg, int errCode);

    /**
     * 历史消息拉取结果回调
     */
    void onHistoryLoaded(boolean isHaveMore, String settingId,
                                String sessionId, String msgId, String errorMsg, long beginStep);

}
