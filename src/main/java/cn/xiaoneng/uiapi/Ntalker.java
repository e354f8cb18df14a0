package cn.xiaoneng.uiapi;

import android.content.Context;
import android.webkit.WebView;

import cn.xiaoneng.api2.ChatSessionManager;
import cn.xiaoneng.api3.ChatCallback;
import cn.xiaoneng.api3.SdkProvider;
import cn.xiaoneng.net.XnLog;

/**
 * The chat SDK as the host programs call it: start it, log the visitor in and out, hear it
 * (XNSDKListener), let a web view's page open a chat (the "ntalker" JavaScript interface), and
 * stop it. Each call is the SDK's own (api3.SdkProvider's ChatSdkApi, api2.ChatSessionManager).
 */
public final class Ntalker {
    private static Ntalker instance = null;

    public static synchronized Ntalker getInstance() {
        if (instance == null) {
            instance = new Ntalker();
        }
        return instance;
    }

    /** 0 when started; 201/202 for a missing site id or key, 203 for a failure. */
    public int initSDK(Context context, String siteId, String sdkKey) {
        return SdkProvider.getInstance().openChat(context, siteId, sdkKey);
    }

    public void enableDebug(boolean debug) {
        XnLog.setLogLevel(debug ? 3 : -1);
    }

    public void setSDKListener(final XNSDKListener listener) {
        SdkProvider.getInstance().setChatCallback(listener == null ? null : new ChatCallback() {
            @Override
            public void onStatusChanged(int status, String content) {
                listener.onClickUrlorEmailorNumber(status, content);
            }

            @Override
            public void onSessionInfo(int type, int clickType, String goodsId, String goodsName, String goodsPrice,
                    String goodsImage, String goodsUrl) {
                listener.onClickShowGoods(type, clickType, goodsId, goodsName, goodsPrice, goodsImage, goodsUrl, "");
            }

            @Override
            public void onSessionEvent(String returnStr, String matchStr) {
                listener.onClickMatchedStr(returnStr, matchStr);
            }

            @Override
            public void onMessageSent(String settingId, String settingName, String userName, String content,
                    int count) {
                listener.onUnReadMsg(settingId, settingName, userName, content, count);
            }

            @Override
            public void onHistoryLoaded(boolean isSelf, String settingId, String settingName, String userName,
                    String content, long time) {
                listener.onChatMsg(isSelf, settingId, settingName, userName, content, time);
            }
        });
    }

    /** 0 when logged in; 401/402/403 for an invalid id, name or level. */
    public int login(String userId, String userName, int userLevel) {
        return SdkProvider.getInstance().saveMessage(userId, userName, userLevel);
    }

    /** Goes on as an anonymous visitor. */
    public int logout() {
        return ChatSessionManager.getInstance().logout();
    }

    public int destroy() {
        return ChatSessionManager.getInstance().destroy();
    }

    /** Lets the page shown in webView open a chat: ntalker.openChatWindow(settingId). */
    public void setH5WebView(Context context, WebView webView, String title) {
        SdkProvider.getInstance().loadWebPage(context, webView, title);
    }
}
