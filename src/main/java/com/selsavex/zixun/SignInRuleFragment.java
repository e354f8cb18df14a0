/*
 * Fills the sign-in rule dialog with a fixed title and a description. The description comes from
 * the caller, or from a string resource when the caller gives none.
 */
package com.selsavex.zixun;

import android.text.TextUtils;

import com.selsavex.zixun.ui.task.base.BaseRuleDescriptionFragment;

public class SignInRuleFragment extends BaseRuleDescriptionFragment {

    /**
     * Stores the description on the new, unattached fragment so that initContent finds it.
     */
    public static SignInRuleFragment newInstance(String description) {
        SignInRuleFragment signInRuleFragment = new SignInRuleFragment();
        signInRuleFragment.setDescription(description);
        return signInRuleFragment;
    }

    @Override
    public void initContent() {
        this.mTitle.setText(R.string.sign_in_rule_title);
        // An empty or null description shows the default sign-in rule text instead.
        if (!TextUtils.isEmpty(this.description)) {
            this.mDes.setText(this.description);
        } else {
            this.mDes.setText(R.string.sign_in_rule_des);
        }
    }
}
