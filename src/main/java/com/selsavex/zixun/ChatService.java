package com.selsavex.zixun;

import android.content.Context;

import cn.xiaoneng.uiapi.Ntalker;
import cn.xiaoneng.uiapi.XNSDKListener;

/**
 * The customer-service chat SDK (Ntalker) as zixun starts it: the site, its listener turned into a
 * ChatCallback, and the logged-in user.
 */
public class ChatService {

    private static final int TYPE_URL = 1;
    private static final int TYPE_MAIL = 2;
    private static final int TYPE_PHONE = 3;

    public static void init(Context context, String siteId, String sdkKey, final ChatCallback callback) {
        Ntalker.getInstance().initSDK(context, siteId, sdkKey);
        Ntalker.getInstance().setSDKListener(new XNSDKListener() {
            @Override
            public void onChatMsg(boolean isSelfMsg, String settingId, String settingName, String userName, String content, long time) {
            }

            @Override
            public void onUnReadMsg(String settingId, String settingName, String userName, String content, int count) {
            }

            @Override
            public void onClickMatchedStr(String returnStr, String matchStr) {
            }

            @Override
            public void onClickShowGoods(int type, int clickType, String goodsId, String goodsName, String goodsPrice,
                                         String goodsImage, String goodsUrl, String goodsShowUrl) {
            }

            @Override
            public void onClickUrlorEmailorNumber(int type, String content) {
                if (type == TYPE_URL) {
                    callback.onOpenUrl(content);
                } else if (type == TYPE_MAIL) {
                    callback.onSendMail(content);
                } else if (type == TYPE_PHONE) {
                    callback.onCallPhone(content);
                }
            }

            @Override
            public void onError(int errorCode) {
                callback.onError(errorCode);
            }
        });
    }

    public static void setUser(String userId, String userName) {
        Ntalker.getInstance().login(userId, userName, 0);
    }
}
