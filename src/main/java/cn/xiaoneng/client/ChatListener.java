package cn.xiaoneng.client;

import cn.xiaoneng.chat.SessionConfig;
import cn.xiaoneng.message.ChatMessage;
import cn.xiaoneng.user.ChatUser;

import java.util.List;

/**
 * The one listener the engine reports through (ChatSession, ChatSessionManager, ChatManager);
 * chat2.ChatEventDispatcher implements it for the UI.
 */
public interface ChatListener {
    void onInitResult(String version, int result);

    void onChatStatus(String sessionId, int chatType, int uiStatus, int queuePosition);

    void onUserEnter(String sessionId, String uid, ChatUser user, boolean fromDeliver);

    void onUserLeave(String sessionId, String uid, ChatUser user);

    void onUserInfoChanged(String sessionId, String uid, ChatUser user);

    void onChatSceneChanged(String sessionId, SessionConfig sceneInfo);

    void onRequestEvaluate(String sessionId, String kefuId);

    void onUserInputing(String sessionId, String kefuId);

    void onChatMessage(String sessionId, List<ChatMessage> history, ChatMessage message, int flag);

    void onDeviceType(String sessionId, String deviceName, int deviceType);

    void onGoodsDetail(String sessionId, String goodsName);

    void onLeaveMessageResult(int result);

    void onError(int errorCode);
}
