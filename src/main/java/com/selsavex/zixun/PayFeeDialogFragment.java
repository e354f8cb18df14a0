/*
 * Dialog that lets a user pay another user a small fee, either by picking a fixed amount or by
 * typing one up to 100. Each fee button stores feeAmount and calls submitPayment. If the payer has
 * no saved id, submitPayment sends them to phone login. Otherwise it asks PayFeePresenter for
 * payment parameters and passes the returned signed fields to the IWXAPI client. submitPayment,
 * onPause and onActivityResult share awaitingLogin, so leaving for login does not close the dialog
 * and a successful login resumes the same payment. The recipient's id, avatar and name come from
 * the fragment arguments.
 */
package com.selsavex.zixun;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.welvilio.sdk.agent.engine.external.MethodInfo;
import com.selsavex.common.fresco.drawee_view.JiaSimpleDraweeView;
import com.selsavex.zixun.model.wenda.PayFeeParamEntity;
import com.selsavex.zixun.ui.login.phone.LoginByPhoneActivity;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.HashMap;

public class PayFeeDialogFragment extends AddableFragment implements View.OnClickListener, PayFeeContract.PayFeeView {
    PayFeePresenter payPresenter;
    private View rootView;
    private View payContentOne;
    private View payContentTwo;
    private View feeError;
    private EditText customFeeEdit;
    /**
     * Fee as chosen or typed, before buildPayParams scales it by 100. The watcher, pay_btn and the
     * three fixed buttons all write it.
     */
    private float feeAmount;

    private View payButton;
    private IWXAPI wxApi;
    /**
     * Recipient id from the arguments. The payer id in submitPayment is a local variable with the
     * same name that shadows this field.
     */
    private String userId;
    /**
     * True only while the login activity for request 1000 is open.
     */
    private boolean awaitingLogin;

    @Override
    public void onStart() {
        super.onStart();
        // Fixes the dialog at dp305 by dp268 with a 0.4 dim behind it. ColorDrawable(0) is fully
        // transparent, so only the inflated layout is drawn.
        android.view.Window window = getDialog().getWindow();
        WindowManager.LayoutParams linearParams = window.getAttributes();
        linearParams.dimAmount = 0.4f;
        linearParams.width = (int) getResources().getDimension(R.dimen.dp305);
        linearParams.height = (int)getResources().getDimension(R.dimen.dp268);
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setAttributes(linearParams);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Creates a first IWXAPI client and registers an app id with it.
        wxApi = WXAPIFactory.createWXAPI(getContext(), null);
        wxApi.registerApp("YOUR_WX_REGISTER_APP_ID");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        String photo = "";
        String nikeName="";
        Bundle args = getArguments();
        // Without arguments, photo and nikeName stay empty strings and userId stays null.
        if(args != null){
            userId = args.getString("userId");
            photo = args.getString("photo");
            nikeName = args.getString("nikeName");
        }
        // requestWindowFeature must run before the dialog's content is set, which DialogFragment
        // does after onCreateView returns.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Touches outside do not cancel the dialog; close_icon or a pause closes it.
        getDialog().setCanceledOnTouchOutside(false);
        rootView = inflater.inflate(R.layout.dialog_payfee, null);

        rootView.findViewById(R.id.close_icon).setOnClickListener(this);
        payButton = rootView.findViewById(R.id.pay_btn);
        payButton.setOnClickListener(this);
        // custom_fee only swaps the fixed-fee panel for the custom-entry panel; payment then goes
        // through pay_btn.
        rootView.findViewById(R.id.custom_fee).setOnClickListener(this);
        customFeeEdit = (EditText) rootView.findViewById(R.id.fee_custom);

        payContentOne = rootView.findViewById(R.id.pay_content1);
        payContentTwo = rootView.findViewById(R.id.pay_content2);

        rootView.findViewById(R.id.fee1).setOnClickListener(this);
        rootView.findViewById(R.id.fee2).setOnClickListener(this);
        rootView.findViewById(R.id.fee3).setOnClickListener(this);

        feeError = rootView.findViewById(R.id.fee_error);

        JiaSimpleDraweeView ivAvatar = (JiaSimpleDraweeView) rootView.findViewById(R.id.avatar);
        TextView tvNike = (TextView) rootView.findViewById(R.id.nike_name);
        ivAvatar.setImageUrl(photo);
        tvNike.setText(nikeName);

        customFeeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Enables pay only for a parsed value in (0, 100]. For example, "50" enables it,
                // while "0", "150", "." or an empty field fall through, show feeError and disable
                // the button. feeAmount keeps any value that parsed, even one out of range.
                if(s != null){
                    String cash = s.toString();
                    if(!TextUtils.isEmpty(cash)){
                        try{
                            feeAmount = Float.parseFloat(cash);

                            if(feeAmount > 0f && feeAmount <= 100){
                                payButton.setEnabled(true);
                                feeError.setVisibility(View.INVISIBLE);
                                return;
                            }
                        }catch (Exception e){
                        }
                    }
                }
                feeError.setVisibility(View.VISIBLE);
                payButton.setEnabled(false);
            }
        });

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        payPresenter = new PayFeePresenter(this);
        // Replaces the client made in onCreate with one built with an app id; submitPayment sends
        // through this instance.
        wxApi = WXAPIFactory.createWXAPI(getContext(), "YOUR_WX_APP_ID");
    }

    @Override
    public void onClick(View v) {
        // MethodInfo.onClickEventEnter and onClickEventEnd bracket the handler, and the early
        // return below calls onClickEventEnd itself.
        MethodInfo.onClickEventEnter(v, PayFeeDialogFragment.class);
        switch (v.getId()){
            case R.id.close_icon:
                dismiss();
                break;
            case R.id.custom_fee:
                payContentOne.setVisibility(View.GONE);
                payContentTwo.setVisibility(View.VISIBLE);
                break;
            case R.id.pay_btn:
                if(customFeeEdit.getText() != null){
                    String cash = customFeeEdit.getText().toString();
                    if(!TextUtils.isEmpty(cash)){
                        feeAmount = Float.parseFloat(cash);
                        // Only amounts above 100 are rejected here, e.g. 120 shows feeError and
                        // stops. An empty field skips the check, and submitPayment uses whatever
                        // feeAmount last held.
                        if(feeAmount > 100){
                            feeError.setVisibility(View.VISIBLE);
                            MethodInfo.onClickEventEnd();
                            return;
                        }else{
                            feeError.setVisibility(View.INVISIBLE);
                        }
                    }
                }
                submitPayment();
                break;
            case R.id.fee1:
                // The fixed buttons pay 1, 2 or 3 straight away, without the custom-amount checks.
                feeAmount = 1;
                submitPayment();
                break;
            case R.id.fee2:
                feeAmount = 2;
                submitPayment();
                break;
            case R.id.fee3:
                feeAmount = 3;
                submitPayment();
                break;
        }
        MethodInfo.onClickEventEnd();
    }

    private void submitPayment() {
        // The payer id comes from AppPrefs, not the recipient field of the same name.
        String userId = AppPrefs.getId();
        if(TextUtils.isEmpty(userId)){
            awaitingLogin = true;
            // Request code 1000 ties this launch to onActivityResult. awaitingLogin stops onPause
            // from dismissing while the login screen covers the dialog.
            startActivityForResult(LoginByPhoneActivity.createIntent(getActivity()), 1000);
            return;
        }

        // The map is built from feeAmount at the moment of the call.
        payPresenter.requestPayParams(buildPayParams(userId), new RemoteCallbacks.RemoteResultListener<PayFeeParamEntity, Error>() {
            @Override
            public void onRemoteResultSuccess(PayFeeParamEntity data) {
                // Server-signed fields go into PayReq unchanged. A null response sends nothing,
                // and a failed request shows a short message.
                if(data != null){
                    PayReq request = new PayReq();
                    request.appId = data.getAppid();
                    request.partnerId = data.getPartnerid();
                    request.prepayId= data.getPrepayid();
                    request.nonceStr= data.getNoncestr();
                    request.timeStamp= data.getTimestamp();
                    request.packageValue = data.getPkg();
                    request.sign= data.getSign();
                    wxApi.sendReq(request);
                }
            }

            @Override
            public void onRemoteResultFail(Error err) {
                // The fragment may be detached by the time the failure arrives, so the toast needs
                // a non-null context.
                if(getContext() != null){
                    Toast.makeText(getContext(), "支付失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private HashMap<String, Object> buildPayParams(String userId) {
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("from_user_id", AppPrefs.getId());
        paramsMap.put("to_user_id", this.userId);
        // Scaled by 100 and rounded, then kept as a float, e.g. 2.5 becomes 250.0 and 1.234
        // becomes 123.0.
        float tmpFee = Math.round(feeAmount * 100);
        paramsMap.put("amount", tmpFee);
        // entity_type and entity_id are both sent as the constant 10.
        paramsMap.put("entity_type", 10);
        paramsMap.put("entity_id", 10);
        paramsMap.put("ip", getLocalIpAddress());

        return paramsMap;
    }

    public static String getLocalIpAddress() {
        String ipaddress = null;

        try {
            Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces();
            // 遍历所用的网络接口
            while (en.hasMoreElements()) {
                // 得到每一个网络接口绑定的所有ip
                NetworkInterface nif = en.nextElement();
                Enumeration<InetAddress> inet = nif.getInetAddresses();
                // 遍历每一个接口绑定的所有ip
                while (inet.hasMoreElements()) {
                    InetAddress ip = inet.nextElement();
                    if (!(ip instanceof Inet6Address) && !"127.0.0.1".equals(ip.getHostAddress())) {
                        ipaddress = ip.getHostAddress();
                        // only leaves this interface; a later interface's address replaces it
                        break;
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return ipaddress;
    }


    @Override
    public void onPause() {
        super.onPause();
        // Any pause other than the login round trip closes the dialog, so it never outlives
        // leaving the screen.
        if(!awaitingLogin){
            dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // payPresenter exists only after onViewCreated, so a destroy before that skips release.
        if(payPresenter != null){
            payPresenter.release();
        }
    }

    /**
     * The BaseView2 progress callbacks are no-ops in this dialog.
     */
    @Override
    public void showProgress() {

    }

    @Override
    public void dismissProgress() {

    }

    @Override
    public android.content.Context getContext2() {
        return getContext();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1000 matches the login request in submitPayment.
        if(requestCode == 1000){
            // Cleared for any result of request 1000, cancelled or not, so a later pause closes
            // the dialog again.
            awaitingLogin = false;
        }
        // Only a successful login retries the payment; every other result goes to the superclass.
        if(resultCode == Activity.RESULT_OK && requestCode == 1000){
            submitPayment();
        }else{
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
