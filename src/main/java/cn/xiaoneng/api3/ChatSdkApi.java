package cn.xiaoneng.api3;

import android.content.Context;
import android.webkit.WebView;

import cn.xiaoneng.client.ChatParams;

/**
 * SDK的公开接口
 */
public interface ChatSdkApi {
    /**
     * 设置SDK回调
     * @param callback
     */
    void setChatCallback(ChatCallback callback);

    /**
     * 启动对话
     * @param context
     * @param appKey
     * @param settingId
     */
    int openChat(Context context, String appKey, String settingId);

    /**
     * 加载指定网页
     * 
     * @param context
     * @param myWebView
     * @param url
     */
    void loadWebPage(Context context, final WebView myWebView, final String url);

    /**
     * 打开聊天窗口
     * @param context
     * @param appKey
     * @param settingId
     * @param chatType
     * @param windowType
     */
    int openChatWindow2(Context context, String appKey, String settingId, int chatType, int windowType);

    /**
     * 发送一条消息
     * @param settingId
     * @param sessionId
     * @param msg
     * @param content_type
     */
    int sendMessage(Context context, String settingId, String sessionId,
                           String msg, String content_type, ChatParams chatParams);

    /**
     * 保存新消息
     * @param settingId
     * @param arg_lastRecvMsgId
     * @param msgcount
     */
    public int saveMessage(String settingId, String arg_lastRecvMsgId, int msgcount);

    /**
     * 结束某个对话
     * @param context
     * @param appKey
     * @param settingId
     */
    int removeChatSession(Context context, String appKey, String settingId);

    /** 
     * 获取SDK版本号
     */
    int getVersionCode();
    
    /**
     * 获取SDK的配置key
     * @return SDK的配置key
     */
    String getAppKey(Context context);
    
    /**
     * 清空所有缓存
     */
    void clearCache();

    /**
     * 获取SDK初始化状态
     * @return 返回SDK的初始化状态
     */
    int getState();

    /**
     * 准备聊天窗口的功能项
     */
    void initialize();

    /**
     * 访客标识
     */
    String getIdentityId(Context context);

    /**
     * 网页请求打开聊天窗口
     */
    int openChatWindow(Context context, String settingId, String pageUrl);

    /**
     * 安全退出
     */
    void release();
}
