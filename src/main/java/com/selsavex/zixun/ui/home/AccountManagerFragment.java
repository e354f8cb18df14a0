/*
 * Account screen built on BaseUserFragment whose initView runs the parent setup first, then sets a
 * back navigation icon and a left click handler.
 */
package com.selsavex.zixun.ui.home;

import android.view.View;

import com.welvilio.sdk.agent.engine.external.MethodInfo;
import com.selsavex.zixun.R;
import com.selsavex.zixun.ResourceUtils;

public class AccountManagerFragment extends BaseUserFragment {
    @Override
    public void initView() {
        super.initView();
        // The back icon's click calls finish() on the object returned by getActivity().
        setNavIcon(ResourceUtils.getDrawable(getContext(), R.drawable.ic_back_nav));
        setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, AccountManagerFragment.class);
                getActivity().finish();
                MethodInfo.onClickEventEnd();
            }
        });
    }
}
