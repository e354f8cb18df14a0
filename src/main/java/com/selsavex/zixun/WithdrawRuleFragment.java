/*
 * Shows the withdrawal rules as a fixed title followed by the rules, one per line.
 */
package com.selsavex.zixun;

import com.selsavex.zixun.ui.task.base.BaseRuleDescriptionFragment;

import java.util.List;

public class WithdrawRuleFragment extends BaseRuleDescriptionFragment {

    private List<String> rules;

    public static WithdrawRuleFragment newInstance() {
        return new WithdrawRuleFragment();
    }

    /**
     * Must be called before initContent runs; otherwise the description is left unset.
     */
    public void setRules(List<String> rules) {
        this.rules = rules;
    }

    @Override
    public void initContent() {
        mTitle.setText("提现规则说明");
        if (rules != null && rules.size() > 0) {
            StringBuilder builder = new StringBuilder();
            // A newline goes between rules but not after the last one, so ["a", "b"] gives a, a
            // newline, then b. A null or empty list leaves the description untouched.
            for (int i = 0; i < rules.size(); i++) {
                String rule = rules.get(i);
                builder.append(rule);
                if (i < rules.size()-1) {
                    builder.append("\n");
                }
            }
            mDes.setText(builder.toString());
        }
    }
}
