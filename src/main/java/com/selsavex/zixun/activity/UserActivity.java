/*
 * Hosts the account pages (sign-in, register, password reset, settings, mobile binding, new
 * password) one at a time in lLayout_content, picking them from the "SingType" extra of each
 * intent. handleIntent clears currentType, shows the requested page and then stores the
 * "loginGoBack" extra as returnType. A later showPage(USER_CENTER) shows returnType once and
 * clears it. USER_CENTER without a returnType, and FINISH, close the activity.
 */
package com.selsavex.zixun.activity;

import androidx.fragment.app.FragmentManager;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.welvilio.sdk.agent.engine.external.ActivityInfo;
import com.selsavex.zixun.BaseHeaderFragment;
import com.selsavex.zixun.BindMobileFragment;
import com.selsavex.zixun.ForgotPasswordFragment;
import com.selsavex.zixun.R;
import com.selsavex.zixun.RegisterFragment;
import com.selsavex.zixun.SetPasswordFragment;
import com.selsavex.zixun.SignInFragment;
import com.selsavex.zixun.SoftInputUtils;
import com.selsavex.zixun.UserAccountFragment;
import com.selsavex.zixun.activity.base.HeadActivity;
import com.selsavex.zixun.fragment.user.SettingFragment;

import java.io.Serializable;

public class UserActivity extends HeadActivity {

    /** 页面显示的fragment */
    private BaseHeaderFragment currentFragment = null;

    private FragmentManager fragmentManager;

    /**
     * Page last shown; showPage ignores a request for the same type. handleIntent resets it so a
     * new intent can show the same page again.
     */
    private SingType currentType;

    public enum SingType implements Serializable {
        LOGIN, REGISTER, RESET_PWD,
        USER_CENTER, SETTING, BIND_MOBILE, NEW_PWD, FINISH
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        ActivityInfo.startTraceActivity(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user);
        fragmentManager = getSupportFragmentManager();
        handleIntent(getIntent());
        ActivityInfo.endTraceActivity(getClass().getName());
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent){
        currentType = null;
        Bundle data = intent.getExtras();
        SingType singType;
        // Without the extra the request is USER_CENTER, which closes the activity unless a
        // returnType is set.
        if (intent.getSerializableExtra("SingType") != null) {
            singType = (SingType) intent.getSerializableExtra("SingType");
        } else {
            singType = SingType.USER_CENTER;
        }
        // showPage runs before returnType is read from this intent, so on a new intent it still
        // sees the returnType left by the previous one.
        showPage(singType, data);
        if (intent.getSerializableExtra("loginGoBack") != null) {
            returnType = (SingType) intent.getSerializableExtra("loginGoBack");
        } else {
            returnType = null;
        }
    }

    private SingType returnType = null;

    /**
     * Example: an intent with LOGIN and loginGoBack SETTING shows SignInFragment and stores
     * SETTING. A later showPage(USER_CENTER, b) shows SettingFragment with arguments b and clears
     * returnType, so the next USER_CENTER closes the activity.
     */
    public void showPage(final SingType type, final Bundle data) {
        if (currentType == type) return;
        SingType showType = type;
        // The redirect applies only to USER_CENTER requests and is used once.
        if (returnType != null && type == SingType.USER_CENTER) {
            showType = returnType;
            returnType = null;
        }
        switch (showType) {
            case LOGIN:
                currentFragment = new SignInFragment();
                break;
            case REGISTER:
                currentFragment = new RegisterFragment();
                break;
            case RESET_PWD:
                currentFragment = new ForgotPasswordFragment();
                break;
            case USER_CENTER:
                finish();
                break;
            case SETTING:
                currentFragment = new SettingFragment();
                break;
            case BIND_MOBILE:
                currentFragment = new BindMobileFragment();
                break;
            case NEW_PWD:
                currentFragment = new SetPasswordFragment();
                break;
            case FINISH:
                finish();
                break;
            default:
                currentFragment = new UserAccountFragment();
                break;
        }
        // Closing without any page shown yet leaves nothing to display
        if (currentFragment == null) {
            return;
        }
        if (data != null) {
            currentFragment.setArguments(data);
        }
        try {
            // Any failure while hiding the keyboard is ignored so the page change still goes
            // ahead.
            SoftInputUtils.hideSoftInput(activity);
        } catch (Exception ignore) {
        }
        // Each fragment is tagged with its class name.
        fragmentManager.beginTransaction().replace(R.id.lLayout_content, currentFragment,
                currentFragment.getClass().getName()).commit();
        // The type actually shown is recorded, so after a redirect currentType holds returnType
        // rather than USER_CENTER.
        currentType = showType;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

}
