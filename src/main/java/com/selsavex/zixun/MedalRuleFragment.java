/*
 * Fills the rule dialog with the medal title and description, both from fixed string resources;
 * unlike the other rule fragments, it takes no caller text.
 */
package com.selsavex.zixun;

import com.selsavex.zixun.ui.task.base.BaseRuleDescriptionFragment;

public class MedalRuleFragment extends BaseRuleDescriptionFragment {

    public static MedalRuleFragment newInstance() {
        return new MedalRuleFragment();
    }

    @Override
    public void initContent() {
        this.mTitle.setText(R.string.medal_rule_title);
        this.mDes.setText(R.string.medal_rule_des);
    }
}
