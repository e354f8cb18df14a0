/*
 * Builds the settings page once, in onCreateView: it fills the shared header from
 * BaseHeaderFragment and routes clicks on the header's left image, the two menu rows and the
 * logout button to this fragment. The logout button is shown only when AppPrefs reports a
 * signed-in user. onClick dispatches by view id: go back, open the notification or privacy screen,
 * or sign out and close the host activity.
 */
package com.selsavex.zixun.fragment.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selsavex.zixun.AppPrefs;
import com.selsavex.zixun.BaseHeaderFragment;
import com.selsavex.zixun.R;
import com.selsavex.zixun.ui.settings.PrivacySettingActivity;
import com.selsavex.zixun.ui.settings.SettingMsgNoticeActivity;

/**
 * Settings page of UserActivity: message notifications, privacy, and signing out while signed in.
 */
public class SettingFragment extends BaseHeaderFragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_setting, container, false);
        initHeaderViews(contentView);
        headerTitleText.setText(R.string.zxuser_settings);
        headerLeftImage.setOnClickListener(this);
        contentView.findViewById(R.id.item_menu_1).setOnClickListener(this);
        contentView.findViewById(R.id.item_menu_2).setOnClickListener(this);
        View logoutButton = contentView.findViewById(R.id.logout_button);
        // Decided once, when the view is built; the button does not update if the login state
        // changes while the page stays open.
        logoutButton.setVisibility(AppPrefs.isLoggedIn() ? View.VISIBLE : View.GONE);
        logoutButton.setOnClickListener(this);
        return contentView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.heade_left_img:
                // Back is handed to the activity, so its own back handling decides what closes.
                getActivity().onBackPressed();
                break;
            case R.id.item_menu_1:
                startActivity(new Intent(getActivity(), SettingMsgNoticeActivity.class));
                break;
            case R.id.item_menu_2:
                // The privacy screen builds its own Intent through its companion's createIntent,
                // unlike the notification screen above.
                startActivity(PrivacySettingActivity.Companion.createIntent(getActivity()));
                break;
            case R.id.logout_button:
                onLogout();
                // The host activity is finished right after onLogout, so the user leaves the
                // settings screen at once.
                getActivity().finish();
                break;
            default:
                break;
        }
    }
}
