/*
 * Shows a captcha image sent by the server and collects the typed characters. Submit and refresh
 * are reported to an OnCaptchaListener set by the owner. The image and the error text are stored
 * in the fragment arguments as well as on screen. That lets setCaptchaBitmap and setErrorMessage
 * be called before the views exist, with setupViews showing the stored values, and the values
 * survive the fragment being recreated.
 */
package com.selsavex.zixun.ui.dialog.login;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.selsavex.zixun.BaseDialogFragment2;
import com.selsavex.zixun.R;

/**
 * The captcha the server asks for before it sends an SMS code: its picture (base64), a field for
 * the characters, a new picture on request, and the server's message when the last try was wrong.
 */
public class CaptchaDialog extends BaseDialogFragment2 {

    /**
     * Owner callbacks. The dialog does not dismiss itself on submit, so the owner decides whether
     * to close it or show an error.
     */
    public interface OnCaptchaListener {
        void onSubmit(String code);

        void onRefresh();
    }

    /**
     * Not kept in the arguments. After the fragment is recreated it stays null until set again,
     * and taps then reach nobody.
     */
    private OnCaptchaListener listener;
    private ImageView captchaImg;
    private TextView errTip;

    public static CaptchaDialog newInstance(String captchaBitmap, String errorMessage) {
        CaptchaDialog dialog = new CaptchaDialog();
        Bundle args = new Bundle();
        args.putString("captcha", captchaBitmap);
        args.putString("message", errorMessage);
        dialog.setArguments(args);
        return dialog;
    }

    public void setListener(OnCaptchaListener listener) {
        this.listener = listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.captcha_code_input;
    }

    @Override
    protected void setupViews(View view) {
        captchaImg = view.findViewById(R.id.captchaImg);
        errTip = view.findViewById(R.id.captchaErrTip);
        final EditText codeEdit = view.findViewById(R.id.captchaCodeEdit);
        // Shows whatever newInstance or a later setter stored.
        setCaptchaBitmap(getArguments().getString("captcha"));
        setErrorMessage(getArguments().getString("message"));
        view.findViewById(R.id.closeBtn).setOnClickListener(v -> dismissSafely());
        // Refresh only asks the owner; the new picture arrives through setCaptchaBitmap.
        view.findViewById(R.id.nextCaptchaBtn).setOnClickListener(v -> {
            if (listener != null) {
                listener.onRefresh();
            }
        });
        view.findViewById(R.id.submitBtn).setOnClickListener(v -> {
            String code = codeEdit.getText().toString().trim();
            // Blank or whitespace-only input shows a local prompt, and the listener is not called.
            if (TextUtils.isEmpty(code)) {
                setErrorMessage("请输入图中字符");
            } else if (listener != null) {
                listener.onSubmit(code);
            }
        });
    }

    public void setCaptchaBitmap(String captchaBitmap) {
        // Saved first, so views created later show the latest value. The dialog must have been
        // made by newInstance so that the arguments exist.
        getArguments().putString("captcha", captchaBitmap);
        if (captchaImg == null || TextUtils.isEmpty(captchaBitmap)) {
            return;
        }
        try {
            // Malformed base64 throws IllegalArgumentException and clears the image. Bytes that
            // are not an image make decodeByteArray return null, which also clears it.
            byte[] bytes = Base64.decode(captchaBitmap, Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            captchaImg.setImageBitmap(bitmap);
        } catch (IllegalArgumentException e) {
            captchaImg.setImageBitmap(null);
        }
    }

    public void setErrorMessage(String errorMessage) {
        getArguments().putString("message", errorMessage);
        if (errTip == null) {
            return;
        }
        errTip.setText(errorMessage);
        // The tip is hidden for a null or empty message and shown otherwise.
        errTip.setVisibility(TextUtils.isEmpty(errorMessage) ? View.GONE : View.VISIBLE);
    }
}
