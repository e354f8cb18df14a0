/*
 * Shows a modal captcha dialog. The image is Base64-decoded from the given result, submit and
 * close defer to the caller's callback, and the refresh button asks the presenter for a new
 * captcha and swaps the image in place. The dialog, presenter and current captcha result are kept
 * in static fields, so only one dialog is tracked at a time and each show() replaces what the
 * previous call stored. dismiss() closes whichever dialog is currently tracked.
 */
package com.selsavex.zixun;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvilio.sdk.agent.engine.external.BitmapFactoryInstrumentation;
import com.welvilio.sdk.agent.engine.external.MethodInfo;
import com.selsavex.zixun.model.account.VerifyCodeEntity;

public class CaptchaDialog2 {

    private static Dialog dialog;
    private static AccountCodePresenter presenter;
    /**
     * Replaced on each successful refresh, so a submit passes the newest captcha rather than the
     * one given to show().
     */
    private static VerifyCodeEntity.CaptchaResult captchaResult;

    public static void show(Activity activity, AccountCodePresenter accountCodePresenter, VerifyCodeEntity.CaptchaResult result, int errCode, final CaptchaDialogCallback callback) {
        presenter = accountCodePresenter;
        captchaResult = result;

        // The presenter and result are stored even when the activity is finishing, but in that
        // case no dialog is created and the earlier dialog field keeps its value.
        if (activity.isFinishing()) {
            return;
        }

        dialog = new Dialog(activity, R.style.AlertDialogStyle);
        // The listeners use this captured copy because the static field may already point at a
        // newer dialog by the time a button here is pressed.
        final Dialog shownDialog = dialog;
        View contentView = LayoutInflater.from(activity).inflate(R.layout.captcha_code_input, null);
        final View closeBtn = contentView.findViewById(R.id.closeBtn);
        final ImageView captchaImg = (ImageView) contentView.findViewById(R.id.captchaImg);
        final View nextCaptchaBtn = contentView.findViewById(R.id.nextCaptchaBtn);
        final EditText codeEdit = (EditText)contentView.findViewById(R.id.captchaCodeEdit);
        final TextView errTip = (TextView) contentView.findViewById(R.id.captchaErrTip);
        errTip.setCompoundDrawablesWithIntrinsicBounds(R.drawable.captcha_tip_icon, 0, 0, 0);
        final ProgressBar refreshProgress = (ProgressBar)contentView.findViewById(R.id.refreshProgress);

        errTip.setVisibility(errCode != 701 ? View.VISIBLE : View.GONE);
        // Only code 703 leaves the tip visible, with an expiry message; any other code, including
        // 701, ends with the tip hidden.
        if (errCode == 703) {
            errTip.setText("验证码已过期,请重新输入");
            errTip.setVisibility(View.VISIBLE);
        } else {
            errTip.setVisibility(View.GONE);
        }

        contentView.findViewById(R.id.submitBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MethodInfo.onClickEventEnter(view, CaptchaDialog2.class);
                // The callback decides whether the entered code is accepted; the dialog stays open
                // when it returns false.
                if(callback.verifyCaptcha(codeEdit, captchaResult)){
                    shownDialog.dismiss();
                    // Clears the static field only if it still refers to this dialog, so a dialog
                    // shown later is not lost when an older one closes.
                    if (dialog == shownDialog) {
                        dialog = null;
                    }
                }
                MethodInfo.onClickEventEnd();
            }
        });

        //关闭
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MethodInfo.onClickEventEnter(view, CaptchaDialog2.class);
                if (callback.canDismiss()) {
                    shownDialog.dismiss();
                    if (dialog == shownDialog) {
                        dialog = null;
                    }
                }
                MethodInfo.onClickEventEnd();
            }
        });

        //下一张
        nextCaptchaBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MethodInfo.onClickEventEnter(view, CaptchaDialog2.class);
                callback.reloadCaptcha();
                // Hides the refresh button and shows a spinner until the request finishes, so a
                // second refresh cannot start while one is in flight.
                nextCaptchaBtn.setVisibility(View.GONE);
                refreshProgress.setVisibility(View.VISIBLE);
                refreshProgress.setIndeterminate(true);
                presenter.refreshCaptcha(new RemoteCallbacks.RemoteResultListener<VerifyCodeEntity, Error>() {
                    @Override
                    public void onRemoteResultSuccess(VerifyCodeEntity data) {
                        handleResult(data);
                    }

                    @Override
                    public void onRemoteResultFail(Error error) {
                        handleError(error);
                    }

                    public void handleError(Error error) {
                        refreshProgress.setVisibility(View.GONE);
                        refreshProgress.setIndeterminate(false);
                        nextCaptchaBtn.setVisibility(View.VISIBLE);
                    }

                    public void handleResult(VerifyCodeEntity data) {
                        refreshProgress.setVisibility(View.GONE);
                        refreshProgress.setIndeterminate(false);
                        nextCaptchaBtn.setVisibility(View.VISIBLE);
                        errTip.setVisibility(View.GONE);
                        // On a failed status the spinner is still hidden, and the old image and
                        // result stay in place.
                        if (data.isSuccess()) {
                            // The new result replaces the stored one before decoding, so a later
                            // submit checks the code against this image.
                            captchaResult = data.getCaptchaResult();
                            byte[] data2 = Base64.decode(captchaResult.getCaptcha(), Base64.DEFAULT);
                            Bitmap imgSrc = BitmapFactoryInstrumentation.decodeByteArray(data2, 0, data2.length);
                            captchaImg.setImageBitmap(imgSrc);
                        }
                    }
                });
                MethodInfo.onClickEventEnd();
            }
        });

        byte[] data = Base64.decode(captchaResult.getCaptcha(), Base64.DEFAULT);
        Bitmap imgSrc = BitmapFactoryInstrumentation.decodeByteArray(data, 0, data.length);
        captchaImg.setImageBitmap(imgSrc);

        dialog.setTitle(null);
        dialog.setContentView(contentView);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    public static void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * Hooks the caller supplies: verifyCaptcha and canDismiss return whether the dialog may close,
     * and the String returned by reloadCaptcha is ignored here.
     */
    public interface CaptchaDialogCallback {
        String reloadCaptcha();
        boolean verifyCaptcha(EditText inputView, VerifyCodeEntity.CaptchaResult result);
        boolean canDismiss();
    }
}
