/*
 * A base fragment for the SMS-code screen. It inflates a single shared layout, styles the header
 * for a white background, and hands view setup to the subclass's initViews. It also offers a
 * phone-number check against the app's configured mobile pattern.
 */
package com.selsavex.zixun;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selsavex.zixun.activity.UserActivity;

public abstract class BaseSmsCodeFragment extends BaseHeaderFragment implements View.OnClickListener {
    protected UserActivity activity;
    /**
     * Bound to the Looper of the thread that constructs the fragment.
     */
    protected Handler handler = new Handler();
    protected volatile boolean running = false;

    public BaseSmsCodeFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        // Header styling runs before initViews, and the host activity is cast only afterwards, so
        // initViews cannot yet rely on the activity field.
        this.contentView = layoutInflater.inflate(R.layout.fragment_get_sms_code, (ViewGroup) null);
        this.initHeaderViews(this.contentView);
        this.initViews(this.contentView);
        // Throws ClassCastException if the host is not a UserActivity.
        this.activity = (UserActivity) this.getActivity();
        return this.contentView;
    }

    @Override
    public void initHeaderViews(View rootView) {
        super.initHeaderViews(rootView);
        // Runs after super.initHeaderViews, which must have found every header view or these calls
        // throw.
        this.headerLayout.setBackgroundColor(androidx.core.content.ContextCompat.getColor(this.getContext(), R.color.color_white));
        this.headerTitleText.setTextColor(androidx.core.content.ContextCompat.getColor(this.getContext(), R.color.color_text_black));
        this.headerLeftText.setTextColor(androidx.core.content.ContextCompat.getColor(this.getContext(), R.color.color_text_black));
        this.headerRightText.setTextColor(androidx.core.content.ContextCompat.getColor(this.getContext(), R.color.color_text_black));
        this.headerLeftImage.setImageResource(R.drawable.ic_back_nav);
    }

    public boolean isPhoneNumber(String number) {
        // Null or empty input returns false without running the regex.
        return TextUtils.isEmpty(number) ? false : number.matches(AppPrefs.getMobileRegex());
    }

    protected abstract void initViews(View view);

    /**
     * Left empty, so the header back action does nothing on these screens.
     */
    @Override
    public void onGoBack() {
    }
}
