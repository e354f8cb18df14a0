package cn.xiaoneng.net;

import android.content.Context;

import cn.xiaoneng.api2.ChatManager;

import java.util.regex.Pattern;

/** Checks of what a visitor typed, and icon addresses. */
public final class Utils {
    /** Empty: the chat shows its own placeholder icon. */
    public static String defaultIconUrl = "";

    private Utils() {
    }

    public static boolean isEmail(String text) {
        return text != null && Pattern.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$", text.trim());
    }

    public static boolean isPhoneNumber(String text) {
        return text != null && Pattern.matches("^\\+?[0-9-]{5,20}$", text.trim());
    }

    /** The icon of an app-run chat: the setting's icon on the file server. */
    public static String getRealBaseURL(Context context, String settingId, String language, int chatType) {
        String server = ChatManager.getInstance().serverConfig == null ? null
                : ChatManager.getInstance().serverConfig.fileServer;
        return server == null ? defaultIconUrl : server + "/icon.php?settingid=" + settingId + "&lang=" + language
                + "&type=" + chatType;
    }
}
