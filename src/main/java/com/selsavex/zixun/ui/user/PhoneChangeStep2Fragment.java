/*
 * Takes a new mobile and the SMS code sent to it. onViewClicked serves both buttons: it checks the
 * number first, then either requests a code or submits number and code, depending on the tapped
 * view's id. Success posts StatusInfo(2, mobile) on the app EventBus, and failures surface only as
 * toasts.
 */
package com.selsavex.zixun.ui.user;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.selsavex.zixun.BaseContainerFragment;
import com.selsavex.zixun.CheckPasswordContract;
import com.selsavex.zixun.CheckPasswordPresenter;
import com.selsavex.zixun.EventBus;
import com.selsavex.zixun.R;
import com.selsavex.zixun.RemoteCallbacks;
import com.selsavex.zixun.StatusInfo;
import com.selsavex.zixun.ToastUtils;
import com.selsavex.zixun.model.BaseEntity;
import com.selsavex.zixun.model.account.VerifyCodeEntity;

import java.util.HashMap;

/**
 * Step 2 of the phone change: the new mobile and the code sent to it; once the server takes them,
 * the last step shows the new mobile.
 */
public class PhoneChangeStep2Fragment extends BaseContainerFragment<CheckPasswordPresenter> implements CheckPasswordContract.CheckPasswordView {

    @BindView(R.id.et_new_phone)
    EditText etNewPhone;
    @BindView(R.id.et_code)
    EditText etCode;
    @BindView(R.id.tv_next)
    TextView tvNext;
    @BindView(R.id.tv_send_code)
    TextView mSendBtn;

    public static PhoneChangeStep2Fragment newInstance() {
        return new PhoneChangeStep2Fragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_phone_change_step2;
    }

    @Override
    public void initView() {
        // The presenter is created in initView, so onViewClicked needs the view set up before it
        // runs.
        presenter = new CheckPasswordPresenter(this);
    }

    @Override
    public void initData() {
    }

    public void onViewClicked(View view) {
        // The variable is final because the success callback reuses it as the StatusInfo payload.
        final String mobile = etNewPhone.getText().toString().trim();
        // matches needs the whole trimmed text to be 1 followed by ten digits: 12345678901 passes,
        // while a ten-digit number or one starting with 2 fails. The check guards both branches,
        // so even requesting a code needs a valid number.
        if (!mobile.matches("1\\d{10}")) {
            ToastUtils.showShort("请输入正确的手机号");
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("mobile", mobile);
        // Only tv_send_code requests a code. Any other view falls through to submitting the number
        // with the code.
        if (view.getId() == R.id.tv_send_code) {
            presenter.requestVerifyCodeWithParams(params, new RemoteCallbacks.RemoteResultListener<VerifyCodeEntity, Error>() {
                @Override
                public void onRemoteResultSuccess(VerifyCodeEntity entity) {
                    ToastUtils.showShort(entity.isSuccess() ? "验证码已发送" : entity.getMessage());
                }

                @Override
                public void onRemoteResultFail(Error error) {
                    ToastUtils.showShort("验证码发送失败");
                }
            });
            return;
        }
        params.put("code", etCode.getText().toString().trim());
        presenter.submitPasswordChange(params, new RemoteCallbacks.RemoteResultListener<BaseEntity, Error>() {
            @Override
            public void onRemoteResultSuccess(BaseEntity entity) {
                if (entity.isSuccess()) {
                    EventBus.getInstance().post(new StatusInfo(2, mobile));
                } else {
                    ToastUtils.showShort(entity.getMessage());
                }
            }

            @Override
            public void onRemoteResultFail(Error error) {
                ToastUtils.showShort("更换失败");
            }
        });
    }
}
