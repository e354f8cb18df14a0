package cn.xiaoneng.uiapi;

/**
 * What the host hears from the chat SDK: messages (onChatMsg), the unread count (onUnReadMsg),
 * taps on matched text, goods, links, mail addresses and numbers in a chat, and errors. The SDK's
 * own api3.ChatCallback carries the same events under other names; Ntalker hands them on.
 */
public interface XNSDKListener {
    void onChatMsg(boolean isSelfMsg, String settingId, String settingName, String userName, String content,
            long time);

    void onUnReadMsg(String settingId, String settingName, String userName, String content, int count);

    void onClickMatchedStr(String returnStr, String matchStr);

    void onClickShowGoods(int type, int clickType, String goodsId, String goodsName, String goodsPrice,
            String goodsImage, String goodsUrl, String goodsShowUrl);

    /** type 1 a URL, 2 a mail address, 3 a phone number. */
    void onClickUrlorEmailorNumber(int type, String content);

    void onError(int errorCode);
}
