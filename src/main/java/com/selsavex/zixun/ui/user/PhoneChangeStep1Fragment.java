/*
 * Checks an SMS code sent to the account's current mobile. initView builds the presenter, shows
 * the bound number with four digits masked, and wires the send and next buttons. sendCode and
 * checkCode both read the mobile from AppPrefs at tap time and report results only through toasts.
 * A passed check posts StatusInfo(1, "") on the app EventBus rather than moving on by itself.
 */
package com.selsavex.zixun.ui.user;

import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.selsavex.zixun.AppPrefs;
import com.selsavex.zixun.BaseContainerFragment;
import com.selsavex.zixun.CheckPasswordContract;
import com.selsavex.zixun.CheckPasswordPresenter;
import com.selsavex.zixun.EventBus;
import com.selsavex.zixun.R;
import com.selsavex.zixun.RemoteCallbacks;
import com.selsavex.zixun.StatusInfo;
import com.selsavex.zixun.ToastUtils;
import com.selsavex.zixun.model.account.CheckCodePassWordCEntity;
import com.selsavex.zixun.model.account.VerifyCodeEntity;

import java.util.HashMap;

/**
 * Step 1 of the phone change: a code sent to the bound mobile proves the owner; the next step
 * follows once the server accepts it.
 */
public class PhoneChangeStep1Fragment extends BaseContainerFragment<CheckPasswordPresenter> implements CheckPasswordContract.CheckPasswordView {

    private EditText etCode;

    public static PhoneChangeStep1Fragment newInstance() {
        return new PhoneChangeStep1Fragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_phone_change_step1;
    }

    @Override
    public void initView() {
        // The presenter must exist before either button can be tapped, since both handlers call
        // it.
        presenter = new CheckPasswordPresenter(this);
        String mobile = AppPrefs.getMobile();
        TextView tvPhone = (TextView) findViewByIdInRoot(R.id.tv_bind_phone);
        // A missing number, or one shorter than seven characters, leaves the layout's own text.
        // Otherwise characters 3 to 6 become ****, so 12345678901 shows as 123****8901.
        if (!TextUtils.isEmpty(mobile) && mobile.length() >= 7) {
            tvPhone.setText("当前绑定手机：" + mobile.substring(0, 3) + "****" + mobile.substring(7));
        }
        etCode = (EditText) findViewByIdInRoot(R.id.et_code);
        findViewByIdInRoot(R.id.tv_send_code).setOnClickListener(v -> sendCode());
        findViewByIdInRoot(R.id.tv_next).setOnClickListener(v -> checkCode());
    }

    @Override
    public void initData() {
    }

    /**
     * Builds a fresh map per request, so checkCode can add the code without changing one already
     * sent.
     */
    private HashMap<String, Object> mobileParams() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("mobile", AppPrefs.getMobile());
        return params;
    }

    private void sendCode() {
        presenter.requestVerifyCodeWithParams(mobileParams(), new RemoteCallbacks.RemoteResultListener<VerifyCodeEntity, Error>() {
            @Override
            public void onRemoteResultSuccess(VerifyCodeEntity entity) {
                ToastUtils.showShort(entity.isSuccess() ? "验证码已发送" : entity.getMessage());
            }

            @Override
            public void onRemoteResultFail(Error error) {
                ToastUtils.showShort("验证码发送失败");
            }
        });
    }

    private void checkCode() {
        HashMap<String, Object> params = mobileParams();
        // The code is only trimmed. An empty code is still sent, and the server decides.
        params.put("code", etCode.getText().toString().trim());
        presenter.checkCodePassword(params, new RemoteCallbacks.RemoteResultListener<CheckCodePassWordCEntity, Error>() {
            @Override
            public void onRemoteResultSuccess(CheckCodePassWordCEntity entity) {
                // A rejected code shows the server's message and leaves this step on screen.
                if (entity.isSuccess()) {
                    EventBus.getInstance().post(new StatusInfo(1, ""));
                } else {
                    ToastUtils.showShort(entity.getMessage());
                }
            }

            @Override
            public void onRemoteResultFail(Error error) {
                ToastUtils.showShort("验证失败");
            }
        });
    }
}
