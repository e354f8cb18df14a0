/*
 * Fills the extra-bonus rule dialog with a fixed title and either the caller's description or a
 * default string resource.
 */
package com.selsavex.zixun;

import android.text.TextUtils;

import com.selsavex.zixun.ui.task.base.BaseRuleDescriptionFragment;

public class ExtraBonusRuleFragment extends BaseRuleDescriptionFragment {

    /**
     * The description is stored before the fragment is attached, so initContent can read it later.
     */
    public static ExtraBonusRuleFragment newInstance(String description) {
        ExtraBonusRuleFragment extraBonusRuleFragment = new ExtraBonusRuleFragment();
        extraBonusRuleFragment.setDescription(description);
        return extraBonusRuleFragment;
    }

    @Override
    public void initContent() {
        this.mTitle.setText(R.string.extra_bonus_rule_title);
        // A null or empty description falls back to the bundled rule text.
        if (!TextUtils.isEmpty(this.description)) {
            this.mDes.setText(this.description);
        } else {
            this.mDes.setText(R.string.extra_bonus_rule_des);
        }
    }
}
