package cn.xiaoneng.client;

import cn.xiaoneng.chat.SessionConfig;
import cn.xiaoneng.message.ChatMessage;
import cn.xiaoneng.user.ChatUser;

import java.util.List;

/**
 * The one listener the engine reports through (ChatSession, ChatSessionManager, ChatManager);
 * chat2.ChatEventDispatcher implements it and hands each event to the session's ChatSessionState.
 */
public interface ChatListener {
    /** Each timer tick while online: the SDK version and 0. */
    void onSessionStatus(String version, int result);

    /** UI status: 0 fine or asleep, 1 no network, 2 connecting / no agent, 3 agent offline, 4 queueing. */
    void onSessionUpdate(String sessionId, int chatType, int uiStatus, int queuePosition);

    /** A user entered the chat. */
    void onMessageStatus(String sessionId, String uid, ChatUser user, boolean fromDeliver);

    /** A user left the chat. */
    void onMessageUpdate(String sessionId, String uid, ChatUser user);

    /** A user's details changed. */
    void onMessageFailed(String sessionId, String uid, ChatUser user);

    void onSessionEvent(String sessionId, SessionConfig sceneInfo);

    /** The agent asks for an evaluation. */
    void onSessionInfo(String sessionId, String kefuId);

    /** The agent is typing. */
    void onSessionNotice(String sessionId, String kefuId);

    /** The stored history (flag 0) or one message sent, received or changed (flag 1). */
    void onChatMessageReceived(String sessionId, List<ChatMessage> history, ChatMessage message, int flag);

    void updateSessionInfo(String sessionId, String deviceName, int deviceType);

    void onGoodsInfoReceived(String sessionId, String goodsInfo);

    /** A left message was taken (1) or not (0). */
    void onGlobalStatus(int result);

    void onNetworkStatus(int errorCode);
}
