/*
 * Dialog asking the user to accept the privacy policy. It shows policy text with two clickable
 * titles that open agreement pages, and reports agree, disagree and dismiss to an optional
 * PrivacyPolicyListener set by setListener(). initView() places the link spans and onStart() sizes
 * and dims the dialog window. The overridden dismiss() makes every dismissal through it notify
 * onDismiss().
 */
package com.selsavex.zixun.ui.userlabel;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.selsavex.zixun.R;
import com.selsavex.zixun.ToastUtils;
import com.selsavex.zixun.DensityUtils;
import com.selsavex.zixun.BaseLayoutFragment;
import com.selsavex.zixun.UrlRouter2;

public class PrivacyPolicyDialogFragment extends BaseLayoutFragment {

    private PrivacyPolicyListener listener;
    @BindView(R.id.text_view5)
    TextView mTextView5;

    public static PrivacyPolicyDialogFragment newInstance() {
        return new PrivacyPolicyDialogFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_privacy_policy_dialog;
    }

    @Override
    public void initView() {
        String content = getString(R.string.text_privacy_policy_content4);
        SpannableString spannableString = new SpannableString(content);
        // The first span covers the first 《 through the first 》 inclusive; endIndex is one past 》
        // because the span end is exclusive.
        int startIndex = content.indexOf("《");
        int endIndex = content.indexOf("》") + 1;
        spannableString.setSpan(new PolicyLinkSpan(getContext(), true), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The second span skips one character after 》 and covers the next six, so the string must
        // have that layout: if 》 sits at index 20, the span covers indices 22 to 27.
        spannableString.setSpan(new PolicyLinkSpan(getContext(), false), endIndex + 1, endIndex + 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTextView5.setText(spannableString);
        mTextView5.setMovementMethod(LinkMovementMethod.getInstance());
        // 设置点击后的颜色为透明
        mTextView5.setHighlightColor(Color.TRANSPARENT);
    }

    @Override
    public void initData() {

    }

    @OnClick({R.id.tv_agree, R.id.tv_disagree})
    public void onClick(View v) {
        switch (v.getId()) {
            // Disagreeing only toasts and notifies; it does not call dismiss().
            case R.id.tv_disagree:
                ToastUtils.showToast(getString(R.string.txt_disagree_hint));
                if (listener != null) {
                    listener.onDisagree();
                }
                break;
            case R.id.tv_agree:
                if (listener != null) {
                    listener.onAgree();
                }
                // dismiss() is overridden below, so agreeing fires onAgree, then onDismiss.
                dismiss();
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // getDialog() is dereferenced, so the fragment must be showing as a dialog by onStart().
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.dimAmount = 0.4f;
        // Width is 288/360 of the screen and height keeps a 288:384 ratio; multiplying before
        // dividing avoids integer truncation. A 1080-pixel screen gives 864 by 1152.
        layoutParams.width = DensityUtils.getScreenWidth() * 288 / 360;
        layoutParams.height = layoutParams.width * 384 / 288;
        // Color 0 is fully transparent, so only the layout's own background shows.
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setAttributes(layoutParams);
    }

    /**
     * Returns this so it can be chained after newInstance().
     */
    public PrivacyPolicyDialogFragment setListener(PrivacyPolicyListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (listener != null) {
            listener.onDismiss();
        }
    }

    public interface PrivacyPolicyListener {
        void onAgree();

        void onDisagree();

        void onDismiss();
    }

    class PolicyLinkSpan extends ClickableSpan {

        private final Context context;
        private final boolean isUserAgreement;

        public PolicyLinkSpan(Context context, boolean isUserAgreement) {
            this.context = context;
            this.isUserAgreement = isUserAgreement;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // super sets the link color and underline; only the color is replaced.
            ds.setColor(context.getResources().getColor(R.color.color_0358a7));
        }

        @Override
        public void onClick(View view) {
            // Both pages share one address and differ only in the type query value.
            if (isUserAgreement) {
                UrlRouter2.open(context, "http://portal.example/page/agreement.html?type=1");
            } else {
                UrlRouter2.open(context, "http://portal.example/page/agreement.html?type=3");
            }
        }
    }
}
