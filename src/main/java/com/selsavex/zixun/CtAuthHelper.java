/*
 * Runs a one-tap login through the CtAuth SDK. requestLogin asks for a pre-login; onPreLoginResult
 * chooses the agreement text and opens the SDK auth page; onAuthResult passes a success to
 * loginWithToken, which posts the stored codes to the server; and onLoginResult saves the session
 * and reports back through AuthCallback. parseResult writes accessCode, authCode, expiredTime and
 * operatorType into static fields from each SDK response, and buildLoginParams reads those fields
 * and then blanks them, so the responses must be parsed before the login request is built. Every
 * failure or completion after the auth page opens calls finishAuth, and clicks on the page go to
 * onAuthViewClick, which lets login continue only when the privacy box is checked.
 */
package com.selsavex.zixun;

import android.app.Activity;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;

import cn.com.chinatelecom.account.sdk.AuthPageConfig;
import cn.com.chinatelecom.account.sdk.AuthViewConfig;
import cn.com.chinatelecom.account.sdk.CtAuth;
import cn.com.chinatelecom.account.sdk.inter.UiHandler;

import com.google.gson.Gson;
import com.selsavex.zixun.model.LoginEntity;
import com.selsavex.zixun.model.login.TelecomsLoginData;
import com.selsavex.zixun.model.login.TelecomsLoginEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CtAuthHelper {
    /**
     * The four fields are shared by every login in the process and hold the values from the latest
     * response that carried data. They are null before the first such response and empty after
     * buildLoginParams.
     */
    private static String operatorType;
    private static String accessCode;
    private static String authCode;
    private static String expiredTime;

    /**
     * 认证回调
     */
    public interface AuthCallback {
        void onSuccess();

        void onPreLoginFailed(String result);

        void onAuthFailed(int errorCode);

        void onLoginFailed();
    }

    /**
     * onAuthResult reports AUTH_FAILED only when the SDK code equals it, and AUTH_CANCEL for any
     * other non-zero code, including -1 from a parse failure.
     */
    public static final int AUTH_FAILED = 80201;
    public static final int AUTH_CANCEL = 80202;

    /**
     * 电信取号
     *
     * @param activity 目前取号并未依赖于 activity 类型，由于拉起授权页需要使用 activity 对象所以放在这里
     * @param callback 回调
     */
    public static void requestLogin(Activity activity, AuthCallback callback) {
        CtAuth.getInstance().requestPreLogin(null, result -> onPreLoginResult(activity, callback, result));
    }

    private static void onPreLoginResult(Activity activity, AuthCallback callback, String result) {
        // Posted before the result is checked, so listeners hear of every pre-login outcome,
        // success or failure.
        EventBus.getInstance().post(new PreLoginEvent());

        // This call also stores operatorType from the same response, which the branch below reads.
        if (CtAuthHelper.parseResult(result) == 0) {
            // 根据运营商选择协议文案
            String agreementText;
            // Only CU and CM (in any case) get a text naming their carrier. CT, UN, any other code
            // and an empty code all use the default text.
            if (!TextUtils.isEmpty(operatorType)) {
                if (operatorType.equalsIgnoreCase("CT") || operatorType.equalsIgnoreCase("UN")) {
                    agreementText = "已阅读并同意《天翼账号服务与隐私协议》和 《悦宅用户协议》、《隐私政策》";
                } else if (operatorType.equalsIgnoreCase("CU")) {
                    agreementText = String.format("已阅读并同意《%s服务与隐私协议》和 《悦宅用户协议》、《隐私政策》", "中国联通");
                } else if (operatorType.equalsIgnoreCase("CM")) {
                    agreementText = String.format("已阅读并同意《%s服务与隐私协议》和 《悦宅用户协议》、《隐私政策》", "中国移动");
                } else {
                    agreementText = "已阅读并同意《天翼账号服务与隐私协议》和 《悦宅用户协议》、《隐私政策》";
                }
            } else {
                agreementText = "已阅读并同意《天翼账号服务与隐私协议》和 《悦宅用户协议》、《隐私政策》";
            }
            openAuthPage(activity, agreementText, callback);
        } else {
            if (callback != null) {
                // The raw SDK result string is passed on, not the parsed code.
                callback.onPreLoginFailed(result);
            }
        }
    }

    public static void openAuthPage(Activity activity, String agreementText, AuthCallback callback) {
        // Cleared before the page opens; onAuthViewClick sets it to the privacy checkbox state
        // when the box or its text is tapped.
        MyApp.getInstance().initialized = false;

        // 拉起授权页
        AuthPageConfig pageConfig = buildPageConfig(activity);
        AuthViewConfig viewConfig = buildViewConfig(activity, agreementText);
        CtAuth.getInstance().openAuthActivity(activity, pageConfig, viewConfig, (result) -> onAuthResult(callback, result));
    }

    private static void onAuthResult(AuthCallback callback, String result) {
        // Stored codes are overwritten again if the auth response carries data.
        int resultCode = CtAuthHelper.parseResult(result);

        // Only 0 continues to the server login, and the page stays open until onLoginResult or the
        // error path calls finishAuth.
        if (resultCode == 0) {
            //调用接口服务登录
            CtAuthHelper.loginWithToken(callback);
        } else {
            if (AUTH_FAILED == resultCode) {
                if (callback != null) {
                    callback.onAuthFailed(AUTH_FAILED);
                }
                finishAuth();
            } else {
                if (callback != null) {
                    callback.onAuthFailed(AUTH_CANCEL);
                }
                finishAuth();
            }
        }
    }

    private static AuthPageConfig buildPageConfig(Activity activity) {
        // Binds the app's own layouts and view ids for the auth page, the privacy dialog and the
        // agreement web page, plus the slide-in animations for opening the page.
        return new AuthPageConfig.Builder()
                // 授权页
                .setAuthActivityLayoutId(R.layout.ct_account_auth_activity_dynamic)
                .setAuthActivityViewIds(
                        R.id.ct_account_nav_goback,
                        R.id.ct_account_desensphone,
                        R.id.ct_account_brand_view,
                        R.id.ct_account_login_btn,
                        R.id.ct_account_login_loading,
                        R.id.ct_account_login_text,
                        R.id.ct_account_other_login_way,
                        R.id.ct_auth_privacy_checkbox,
                        R.id.ct_auth_privacy_text_dynamic
                )
                .setPrivacyDialogLayoutId(R.layout.ct_account_privacy_dialog_dynamic)
                .setPrivacyDialogViewIds(
                        R.id.ct_account_dialog_privacy_dynamic,
                        R.id.ct_account_dialog_cancel,
                        R.id.ct_account_dialog_confirm
                )
                // 协议页
                .setWebviewActivityLayoutId(R.layout.ct_account_privacy_webview_activity)
                .setWebviewActivityViewIds(
                        R.id.ct_account_webview_goback,
                        R.id.ct_account_progressbar_gradient,
                        R.id.ct_account_webview
                )
                // 设置拉起授权页的转场动画
                .setStartActivityTransition(R.anim.anim_right_in, R.anim.anim_right_out)
                .build();
    }

    private static AuthViewConfig buildViewConfig(Activity activity, String agreementText) {
        //builder
        AuthViewConfig.Builder viewBuilder = new AuthViewConfig.Builder()
                .setPrivacyCheckBox(R.id.ct_auth_privacy_checkbox, R.drawable.ct_account_auth_privacy_checkbox, -1)//设置协议选择框的资源引用
                .setPrivacyTextView(R.id.ct_auth_privacy_text_dynamic, buildPrivacyText(activity, agreementText))
                .setDialogView(R.id.ct_account_dialog_layout, R.drawable.alert_bg, 0xff121529, 16)//设置对话框配置
                .setDialogPrivacyText(R.id.ct_account_dialog_privacy_dynamic, agreementText, 0xd9000000, 16)//设置对话框内容
                .setDialogCtAccountPrivacyProtocolLink(6, 18, 0xff121529)//设置对话框内电信协议链接
                .setDialogCustomPrivacyProtocolLink(21, 28, 0xff121529, "http://m.yuezhai.example/page/agreement.html?type=3", "用户协议")//设置对话框内自定义协议链接
                .setPrivacyWebviewActivity(
                        R.id.ct_account_webview_nav_layout,
                        R.id.ct_account_webview_nav_title
                );
        // Only these three views are routed to onAuthViewClick.
        List<Integer> clickViews = new ArrayList<>();
        clickViews.add(R.id.ct_account_login_btn);
        clickViews.add(R.id.ct_auth_privacy_text_dynamic);
        clickViews.add(R.id.ct_auth_privacy_checkbox);
        // The text view registered here is ct_auth_privacy_text_dynamic, the one that shows the
        // privacy text.
        viewBuilder.setViewClickListener(clickViews, (viewId, handler) -> onAuthViewClick(activity, viewId, handler));

        return viewBuilder.build();
    }

    private static void onAuthViewClick(Activity activity, View view, UiHandler handler) {
        int id = view.getId();
        // The SDK flow continues only with the box checked. Otherwise a hint toast is shown and
        // continueExecution is not called.
        if (id == R.id.ct_account_login_btn) {
            CheckBox m = (CheckBox) handler.findViewById(R.id.ct_auth_privacy_checkbox);
            if (m != null && m.isChecked()) {
                handler.continueExecution();
            } else {
                ToastUtils.showHint(activity.getString(R.string.txt_ct_login_uncheck_hint));
            }
        } else if (id == R.id.ct_auth_privacy_checkbox) {
            CheckBox m = (CheckBox) handler.findViewById(R.id.ct_auth_privacy_checkbox);
            if (m != null) {
                MyApp.getInstance().initialized = m.isChecked();
            }
        } else if (id == R.id.ct_auth_privacy_text_dynamic) {
            CheckBox m = (CheckBox) handler.findViewById(R.id.ct_auth_privacy_checkbox);
            if (m != null) {
                // Tapping the privacy text toggles the checkbox in code, so the text works as a
                // larger tap target for it.
                m.setChecked(!m.isChecked());
                MyApp.getInstance().initialized = m.isChecked();
            }
        }
    }

    /**
     * Returns the response's result code. It returns -1 when parsing or reading throws: for a null
     * string Gson yields null, so getResult throws. A response without data leaves the stored
     * fields unchanged.
     */
    private static int parseResult(String result) {
        try {
            TelecomsLoginEntity response = new Gson().fromJson(result, TelecomsLoginEntity.class);
            int resultCode = response.getResult();

            TelecomsLoginData data = response.getData();
            if (null != data) {
                accessCode = data.getAccessCode();
                authCode = data.getAuthCode();
                expiredTime = data.getExpiredTime();
                operatorType = data.getOperatorType();
            }

            return resultCode;
        } catch (Exception e) {
            return -1;
        }
    }

    public static void finishAuth() {
        CtAuth.getInstance().finishAuthActivity();
    }

    private static void loginWithToken(AuthCallback callback) {
        // The request runs on the IO scheduler and its result is observed on the main thread. On
        // any error the callback gets onLoginFailed and the page is closed.
        ApiService.getInstance().loginByTelecom(buildLoginParams())
                .subscribeOn(IoScheduler.io()).observeOn(AppSchedulers.mainThread(), true).subscribe(
                        (entity) -> onLoginResult(callback, entity),
                        new ErrorConsumer() {
                            @Override
                            public void onError(Error error) {
                                if (callback != null) {
                                    callback.onLoginFailed();
                                }
                                finishAuth();
                            }
                        });
    }

    private static void onLoginResult(AuthCallback callback, LoginEntity entity) throws Exception {
        // A null entity, or one not marked successful, shows the server message or a fixed
        // fallback and reports onLoginFailed.
        if (entity != null && entity.isSuccess()) {
            LoginManager.getInstance().saveLoginInfo(entity);
            if (callback != null) {
                callback.onSuccess();
            }
        } else {
            ToastUtils.showMessage(null != entity ? entity.getMessage() : "登录异常，请重新登录。");
            if (callback != null) {
                callback.onLoginFailed();
            }
        }
        // Runs in both branches, so the page closes whether the login succeeded or not.
        finishAuth();
    }

    /**
     * Reads the four stored codes and then blanks them, so a second call without a new parseResult
     * sends empty strings; from_app is fixed.
     */
    public static HashMap buildLoginParams() {
        HashMap map = new HashMap();
        map.put("access_code", accessCode);
        map.put("auth_code", authCode);
        map.put("operator_type", operatorType);
        map.put("expired_time", expiredTime);
        map.put("from_app", "jisuban");

        accessCode = "";
        authCode = "";
        operatorType = "";
        expiredTime = "";

        return map;
    }

    /**
     * The first 《 and first 》 bound the carrier title, and the other two titles are found by exact
     * text, so agreementText must contain both of them. Every text chosen in onPreLoginResult
     * does. With the default text, ct_start is 6 and ct_end is 19: the color span covers 6–19 with
     * the brackets, and the clickable span covers 7–18 inside them.
     */
    private static SpannableStringBuilder buildPrivacyText(Context activity, String agreementText) {
        int ct_start = agreementText.indexOf("《");
        int ct_end = agreementText.indexOf("》") + 1;
        int user_agreement_start = agreementText.indexOf("《悦宅用户协议》");
        int user_agreement_end = user_agreement_start + "《悦宅用户协议》".length();
        int sdk_privacy_start = agreementText.indexOf("《隐私政策》");
        int sdk_privacy_end = sdk_privacy_start + "《隐私政策》".length();

        SpannableStringBuilder text = new SpannableStringBuilder(agreementText);
        text.setSpan(new ForegroundColorSpan(0xff121529), ct_start, ct_end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setSpan(new ForegroundColorSpan(0xff121529), user_agreement_start, user_agreement_end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setSpan(new ForegroundColorSpan(0xff121529), sdk_privacy_start, sdk_privacy_end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setSpan(new UrlClickableSpan(activity, CtAuth.getCtPrivacyUrl(), "服务与隐私协议", 0xff121529), ct_start + 1, ct_end - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setSpan(new UrlClickableSpan(activity, "http://m.yuezhai.example/page/agreement.html?type=1", "《悦宅用户协议》".replace("《", "").replace("》", ""), 0xff121529), user_agreement_start + 1, user_agreement_end - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setSpan(new UrlClickableSpan(activity, "http://m.yuezhai.example/page/agreement.html?type=3", "《隐私政策》".replace("《", "").replace("》", ""), 0xff121529), sdk_privacy_start + 1, sdk_privacy_end - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return text;
    }
}
