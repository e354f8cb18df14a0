package cn.xiaoneng.net;

import android.content.Context;
import android.provider.Settings;

import java.util.UUID;

/** Ids of this device and names derived from them. */
public final class Utils2 {
    private Utils2() {
    }

    /** A stable id of this installation, kept in the SDK's preferences. */
    public static String getClientId(Context context) {
        PrefsHelper prefs = new PrefsHelper(context, "xnsdkconfig");
        String id = prefs.getString("xn_clientid");
        if (id == null || id.length() == 0) {
            id = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
            prefs.putString("xn_clientid", id);
        }
        return id;
    }

    public static String getMachineId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null || id.length() == 0 ? getClientId(context) : id;
    }

    public static String getIdentityId(Context context) {
        return getClientId(context);
    }

    /** A table name for a setting id: letters, digits and '_' only. */
    public static String toTableName(String settingId) {
        return "t_" + settingId.replaceAll("[^a-zA-Z0-9_]", "_");
    }
}
