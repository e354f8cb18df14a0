// Stand-in for the China Telecom one-click login SDK (not served by any registry). The carrier's login service cannot be
// reached here: every request answers its listener with a JSON result that is not 0 (success).
package cn.com.chinatelecom.account.sdk;

import android.app.Activity;

import org.json.JSONException;
import org.json.JSONObject;

public class CtAuth {
    /** The result code of every answer here: the service is not available. */
    public static final int RESULT_NOT_AVAILABLE = -1;

    private static final CtAuth INSTANCE = new CtAuth();

    public static CtAuth getInstance() {
        return INSTANCE;
    }

    /** No carrier service, so no privacy page of it to link to. */
    public static String getCtPrivacyUrl() {
        return "";
    }

    public void requestPreLogin(Object setting, ResultListener listener) {
        answerNotAvailable(listener);
    }

    public void openAuthActivity(Activity activity, AuthPageConfig pageConfig, AuthViewConfig viewConfig,
            ResultListener listener) {
        answerNotAvailable(listener);
    }

    public void finishAuthActivity() {
    }

    private static void answerNotAvailable(ResultListener listener) {
        if (listener == null) {
            return;
        }
        JSONObject result = new JSONObject();
        try {
            result.put("result", RESULT_NOT_AVAILABLE);
            result.put("msg", "one-click login is not available on this device");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        listener.onResult(result.toString());
    }
}
