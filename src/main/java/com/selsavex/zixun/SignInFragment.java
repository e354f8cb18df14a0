/*
 * Runs the sign-in screen inside UserActivity, offering a username/password login and third-party
 * logins through WeChat, QQ and Weibo. onClick sends each tapped view to its own handler. Password
 * login calls ApiClient2.UserApi.login directly. Each third-party path turns its authorization
 * result into JSON with buildThirdPartyJson and sends it through getThirdPartyInfo to the shared
 * loginCallback. A completed login stores the user in AppPrefs, sends a local "user_login"
 * broadcast and asks UserActivity to show the user center; QQ results only arrive if
 * onActivityResult forwards them.
 */
package com.selsavex.zixun;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.welvilio.sdk.agent.engine.external.MethodInfo;
import com.selsavex.zixun.activity.UserActivity;
import com.selsavex.zixun.model.user.UserEntity;
import com.quavavo.o2o.widget.ClearEditText;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

public class SignInFragment extends BaseHeaderFragment implements View.OnClickListener {

    private ClearEditText usernameEdit;
    private ClearEditText passwordEdit;

    private View submitBtn;
    private View registerBtn;
    private View wxSignInView;
    private View qqSignInView;
    private View sinaSignInView;

    /**
     * Assigned by casting getActivity() in onCreateView, so hosting this fragment in any other
     * activity throws ClassCastException there.
     */
    private UserActivity userActivity;
    /**
     * Replaced by a fresh instance on every QQ click rather than reused.
     */
    private Tencent tencent;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_sign, null);
        // initViews only wires views and listeners, so it can run before userActivity is assigned;
        // clicks arrive later and find the field set.
        initViews(contentView);
        userActivity = (UserActivity) getActivity();
        return contentView;
    }

    private void initViews(View contentView) {
        initHeaderViews(contentView);
        // Runs after initHeaderViews so the cleared title is not overwritten by the base header
        // setup.
        headerTitleText.setText("");
        usernameEdit = (ClearEditText) contentView.findViewById(R.id.login_username);
        passwordEdit = (ClearEditText) contentView.findViewById(R.id.login_password);
        // Prefills the last saved mobile; submitLogin saves "" when the user has none, and the
        // isEmpty check then leaves the field blank.
        String mDefaultPhone = AppPrefs.getMobile();
        if (!TextUtils.isEmpty(mDefaultPhone)) {
            usernameEdit.setText(mDefaultPhone);
        }
        // Moves the cursor to the end of any prefilled text; with an empty field the length is 0.
        usernameEdit.setSelection(usernameEdit.getText().toString().length());
        // The forgotten-password view needs no field, only its click listener.
        contentView.findViewById(R.id.password_view).setOnClickListener(this);
        submitBtn = contentView.findViewById(R.id.submit_btn);
        submitBtn.setOnClickListener(this);

        registerBtn = contentView.findViewById(R.id.register_bt);
        registerBtn.setOnClickListener(this);
        wxSignInView = contentView.findViewById(R.id.wx_sign_in);
        wxSignInView.setOnClickListener(this);
        qqSignInView = contentView.findViewById(R.id.qq_sign_in);
        qqSignInView.setOnClickListener(this);
        sinaSignInView = contentView.findViewById(R.id.sina_sign_in);
        sinaSignInView.setOnClickListener(this);
    }

    @Override
    public void initHeaderViews(View contentView) {
        super.initHeaderViews(contentView);
        // Applied after super so these colors and the back icon override the base header styling.
        headerLayout.setBackgroundColor(ResourceUtils.getColor(getContext(), R.color.color_white));
        headerTitleText.setTextColor(ResourceUtils.getColor(getContext(), R.color.color_text_black));
        headerLeftText.setTextColor(ResourceUtils.getColor(getContext(), R.color.color_text_black));
        headerRightText.setTextColor(ResourceUtils.getColor(getContext(), R.color.color_text_black));
        headerLeftImage.setImageResource(R.drawable.ic_back_nav);
        headerLeftImage.setVisibility(View.VISIBLE);
        // Routes the back icon to the heade_left_img case in onClick.
        headerLeftImage.setOnClickListener(this);
    }

    @Override
    public void onGoBack() {

    }

    @Override
    public void onClick(View view) {
        // Paired with onClickEventEnd at the bottom; every switch case ends in break, never
        // return, so the end call is reached after each branch.
        MethodInfo.onClickEventEnter(view, SignInFragment.class);
        // The keyboard is hidden before any branch runs, and any exception is swallowed so a
        // failure here never stops the click from being handled.
        try {
            SoftInputUtils.hideSoftInput(getActivity());
        } catch (Exception e) {
        }
        // Only the password_view case puts anything into this bundle.
        Bundle bundle = new Bundle();
        switch (view.getId()) {
            case R.id.heade_left_img:
                getActivity().onBackPressed();
                break;
            case R.id.heade_right_img:
                userActivity.showPage(UserActivity.SingType.SETTING, null);
                break;
            case R.id.password_view:
                // 找回密码
                if (!TextUtils.isEmpty(usernameEdit.getText().toString().trim())) {
                    bundle.putString("mobile", usernameEdit.getText().toString().trim());
                }
                userActivity.showPage(UserActivity.SingType.RESET_PWD, bundle);
                break;
            case R.id.submit_btn:
                submitLogin();
                break;
            case R.id.wx_sign_in:
                wxLogin();
                break;
            case R.id.qq_sign_in:
                qqLogin();
                break;
            case R.id.register_bt:
                SoftInputUtils.hideSoftInput(getActivity());
                userActivity.showPage(UserActivity.SingType.REGISTER, null);
                break;
            case R.id.sina_sign_in:
                weiboLogin();
                break;
        }
        MethodInfo.onClickEventEnd();
    }


    private void wxLogin() {
        // Every WeChat result is forwarded with the "Weixin" tag whatever its stateCode; an
        // exception while building or sending the request is printed and dropped.
        SocialAuthHelper socialAuthHelper = new SocialAuthHelper();
        socialAuthHelper.setWeChatAppId("YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET");
        socialAuthHelper.loginWeChat(getActivity(), new SocialAuthHelper.LoginCallback() {
            @Override
            public void onResult(int stateCode, String response) {
                try {
                    ApiClient2.UserApi.getThirdPartyInfo( ApiClient2.UserApi.buildThirdPartyJson(response,"Weixin"),loginCallback);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    private void qqLogin() {
        // Logging out first clears any earlier session, so the login call below runs unless the
        // session is still valid; a logout failure is logged and ignored.
        tencent = Tencent.createInstance("YOUR_QQ_APP_ID", MyApp.getAppContext());
        try {
            tencent.logout(getActivity());
        } catch (Throwable t) {
            t.printStackTrace();
            AppLogger2.log(className, t.getMessage(), t);
        }
        if (!tencent.isSessionValid()) {
            // Passing the fragment lets the result come back through this fragment's
            // onActivityResult, which hands it to qqAuthListener.
            tencent.login(this, "", qqAuthListener);
        }
    }


    /**
     * Shared by the login call in qqLogin and by onActivityResult.
     */
    private IUiListener qqAuthListener = new IUiListener() {
        @Override
        public void onComplete(Object o) {
            // the QQ auth result carries the access token, so it is not logged
            AppLogger2.info("Auth", "onComplete");
            // The raw result object is forwarded with the "QQ" tag; the toast is shown as soon as
            // the request is sent, before the server answers.
            ApiClient2.UserApi.getThirdPartyInfo( ApiClient2.UserApi.buildThirdPartyJson(o,"QQ"),loginCallback);
            ToastUtils.show("授权成功");
        }

        @Override
        public void onError(UiError uiError) {
            AppLogger2.info("Auth", "onError: " + uiError.errorMessage);
            ToastUtils.show("登录失败");
        }

        @Override
        public void onCancel() {
            AppLogger2.info("Auth", "onCancel");
            ToastUtils.show("授权取消");
        }
    };


    /**
     * Shared by all three third-party logins. It does nothing, with no toast, when the response
     * failed, the body is empty, or "result" is missing or empty.
     */
    private ApiClient2.Callback2 loginCallback = new ApiClient2.Callback2() {
        @Override
        public void onResponse(ApiResponse response) {
            if (response.isSuccess() && !TextUtils.isEmpty(response.body)) {
                AppLogger2.info(className, "" + response.body);
                JSONObject responseJson = JSON.parseObject(response.body);
                JSONObject userJson = responseJson.getJSONObject("result");

                if (userJson != null && !userJson.isEmpty()) {
                    // The id is stored before branching, so it persists even when the user is sent
                    // on to bind a mobile.
                    AppPrefs.setId(userJson.getString("id"));

                    UserEntity user = JSON.parseObject(userJson.toJSONString(), UserEntity.class);
                    // 1 saves the user and opens the user center. 0 or 2 skip saveUser and open
                    // the bind page; for example, id "42" gives baseUrl +
                    // "/user/bangmobile?uid=42". Any other value is logged, shown in a toast and
                    // still goes to the user center.
                    int mobile_status = userJson.getInteger("mobile_status");
                    switch (mobile_status) {
                        case 1:
                            AppPrefs.saveUser(user);
                            // Same action and "exit" extra as submitLogin, so receivers handle
                            // both kinds of login alike.
                            Intent intent = new Intent("com.selsavex.zixiu.user_login");
                            intent.putExtra("exit", false);
                            LocalBroadcastManager.getInstance(MyApp.getAppContext()).sendBroadcast(intent);
                            userActivity.showPage(UserActivity.SingType.USER_CENTER, null);
                            break;
                        case 0:
                        case 2:
                            Bundle bundle = new Bundle();
                            bundle.putString("bind.mobile", ApiConfig.baseUrl + "/user/bangmobile?uid=" + user.getId());
                            ((UserActivity) getActivity()).showPage(UserActivity.SingType.BIND_MOBILE, bundle);

                            break;
                        default:
                            AppLogger2.warn("SigninService", "未知手机状态 " + mobile_status);
                            ToastUtils.show("未知状态:" + mobile_status);
                            userActivity.showPage(UserActivity.SingType.USER_CENTER, null);
                            break;
                    }
                }
            }
        }
    };


    /**
     * The key, secret and redirect URL go to the helper; only stateCode 200 is forwarded, tagged
     * "Sina", and any other code shows a failure toast.
     */
    private void weiboLogin() {
        SocialAuthHelper socialAuthHelper = new SocialAuthHelper();
        socialAuthHelper.setWeiboConfig("YOUR_WEIBO_APP_KEY", "YOUR_WEIBO_APP_SECRET", "https://api.weibo.com/oauth2/default.html");
        socialAuthHelper.loginWeibo(getActivity(), new SocialAuthHelper.LoginCallback() {
            @Override
            public void onResult(int stateCode, String response) {
                if (stateCode == 200) {
                    AppLogger2.info("Auth", "onComplete: " + response.toString());
                    ApiClient2.UserApi.getThirdPartyInfo( ApiClient2.UserApi.buildThirdPartyJson(response,"Sina"),loginCallback);
                } else {
                    ToastUtils.show("授权失败");
                }
            }
        });

    }

    private void submitLogin() {
        String username = usernameEdit.getText().toString();
        String password = passwordEdit.getText().toString();
        // Checks raw text without trimming, so whitespace-only input passes. The username is
        // checked first, so at most one toast appears.
        if (TextUtils.isEmpty(username)) {
            ToastUtils.show("用户名不能为空");
            return;
        }
        if (TextUtils.isEmpty(password)) {
            ToastUtils.show("密码不能为空");
            return;
        }
        ApiClient2.UserApi.login(username, password, new ResponseCallback<UserEntity>() {
            @Override
            public void onResponse(ApiResponse<UserEntity> response) {
                try {
                    if (response.isSuccess() && response.result != null) {
                        UserEntity user = response.result;
                        AppPrefs.saveUser(user);
                        // The session id comes from the response meta rather than the user entity
                        // and is stored alongside the user.
                        AppPrefs.setSessionId(response.meta.sessionId);

                        // The stored mobile is overwritten with "" when the user has none, which
                        // also clears the username prefill on the next visit.
                        if (!TextUtils.isEmpty(user.getMobile()))
                            AppPrefs.setMobile(user.getMobile());
                        else
                            AppPrefs.setMobile("");
                        Intent intent = new Intent("com.selsavex.zixiu.user_login");
                        intent.putExtra("exit", false);
                        LocalBroadcastManager.getInstance(MyApp.getAppContext()).sendBroadcast(intent);
                        userActivity.showPage(UserActivity.SingType.USER_CENTER, null);
                    } else {
                        // The server message is read from the "msg" field of errorJson's
                        // "msg_encrypted" object; any exception along this chain falls to the
                        // catch below and becomes the generic failure toast.
                        ToastUtils.show(response.errorJson.getJSONObject("msg_encrypted").opt("msg").toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.show("登陆失败");
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result goes to the Tencent SDK first so a QQ login reaches qqAuthListener; super
        // then handles everything else, and the request and result codes are logged under the "WX"
        // tag.
        Tencent.onActivityResultData(requestCode, resultCode, data, qqAuthListener);
        super.onActivityResult(requestCode, resultCode, data);
        AppLogger2.info("WX", requestCode + " / " + resultCode);
    }

}
