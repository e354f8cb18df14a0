/*
 * Shows account categories as a vertical tab strip, with one DarenListFragment per category placed
 * in fragment_container. initData creates the presenter and asks it to load categories, passing
 * this activity as the listener. A successful result is cast to AccountCategoryEntity and handed
 * to showCategories, which refills the categories list, builds the fragments and wires the tabs to
 * them. The selected-tab listener and showCategories share selectedTabIndex to decide which tab
 * gets the selected look: a left icon, 15sp text and bold type.
 */
package com.selsavex.zixun.ui.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;

import com.welvilio.sdk.agent.engine.external.MethodInfo;
import com.selsavex.zixun.R;
import com.selsavex.zixun.activity.SearchDarenActivity;
import com.selsavex.zixun.RemoteCallbacks;
import com.selsavex.zixun.DarenListFragment;
import com.selsavex.zixun.DarenCategoryPresenter;
import com.selsavex.zixun.CategoryResultContract;
import q.rorbin.verticaltablayout.TabLayoutAdapter;
import q.rorbin.verticaltablayout.TabItemConfig;
import q.rorbin.verticaltablayout.TabItemView;
import com.selsavex.zixun.model.home.daren.AccountCategoryBean;
import com.selsavex.zixun.model.home.daren.AccountCategoryEntity;
import com.selsavex.zixun.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import q.rorbin.verticaltablayout.VerticalTabLayout;

public class DarenCategotyActivity extends BaseActivity<DarenCategoryPresenter> implements RemoteCallbacks.RemoteResultListener, CategoryResultContract.CategoryResultCallback {

    @BindView(R.id.tab_layout)
    VerticalTabLayout mTabLayout;

    @Override
    public void onRemoteResultFail(Object data) {
        // The payload is cast without a check, so a failure result that is not an Error throws
        // ClassCastException.
        showError((Error) data);
    }

    @Override
    public void onRemoteResultSuccess(Object data) {
        // Unchecked cast; a null payload still reaches showCategories, which returns without
        // changes.
        showCategories((AccountCategoryEntity)data);
    }

    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, DarenCategotyActivity.class);
        return intent;
    }

    /**
     * Index i in this list matches tab i and fragment i, because the adapter and createFragments
     * both read from it.
     */
    List<AccountCategoryBean> categories = new ArrayList<>();

    @Override
    public void initGestureDetector() {
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, DarenCategotyActivity.class);
                finish();
                MethodInfo.onClickEventEnd();
            }
        });

        // Tapping the search field starts SearchDarenActivity.
        findViewById(R.id.et_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, DarenCategotyActivity.class);
                Intent intent = new Intent(getContext2(), SearchDarenActivity.class);
                startActivity(intent);
                MethodInfo.onClickEventEnd();
            }
        });
    }

    /**
     * Position of the tab that currently has the selected styling. It starts at 0, is updated in
     * onTabSelected, and is reapplied by setTabSelected on each reload.
     */
    private int selectedTabIndex = 0;
    @Override
    public void initData() {
        // The presenter must exist before loadCategories runs, and passing this routes the result
        // to onRemoteResultSuccess or onRemoteResultFail.
        presenter = new DarenCategoryPresenter(this);
        presenter.loadCategories(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_daren_categoty;
    }

    public void showCategories(AccountCategoryEntity entity) {
        // A null entity or a null or empty record list leaves the current tabs untouched.
        if (entity == null || entity.getRecords() == null || entity.getRecords().isEmpty())
            return;
        // Clearing before addAll makes a reload replace the tabs rather than append to them.
        categories.clear();;
        categories.addAll(entity.getRecords());

        List<Fragment> fragments = createFragments();
        // The adapter reads categories live, so getCount and getTitle always reflect the list
        // refilled above.
        mTabLayout.setupWithFragment(getSupportFragmentManager(), R.id.fragment_container, fragments, new TabLayoutAdapter() {
            @Override
            public int getCount() {
                return categories.size();
            }

            @Override
            public TabItemConfig.TabIconConfig getIcon(int position) {
                return null;
            }

            @Override
            public TabItemConfig.TabBadgeConfig getBadge(int position) {
                return null;
            }

            @Override
            public TabItemConfig.TabTextStyle getTitle(int position) {
                // Both colour arguments are color_333333, so colour never marks selection; size,
                // bold type and the icon set in the listener do.
                TabItemConfig.TabTextStyle style = new TabItemConfig.TabTextStyle.TabTextStyleBuilder()
                        .setText(categories.get(position).getCategoryName())
                        .setTextColor(getResources().getColor(R.color.color_333333), getResources().getColor(R.color.color_333333))
                        .setTextSize(13)
                        .build();
                return style;
            }

            @Override
            public int getBackground(int position) {
                return 0;
            }
        });
        mTabLayout.addOnTabSelectedListener(new VerticalTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabItemView tabItemView, int position) {
                // Puts the previously selected tab back to the plain look: no icon, 13sp text, not
                // bold.
                if (selectedTabIndex >= 0) {
                    TextView textView = mTabLayout.getTabAt(selectedTabIndex).getTitleView();
                    textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                    textView.getPaint().setFakeBoldText(false);
                }
                selectedTabIndex = position;
                TextView textView = tabItemView.getTitleView();
                // -1 is the value of MATCH_PARENT, so the selected title fills the tab width and
                // leaves room for the left icon.
                textView.getLayoutParams().width = -1;
                textView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_tab_selected, 0, 0, 0);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                textView.getPaint().setFakeBoldText(true);
            }

            @Override
            public void onTabReselected(TabItemView tabItemView, int position) {

            }
        });

        // Reselects the saved index, so after a reload the user's last tab position is kept.
        mTabLayout.setTabSelected(selectedTabIndex);

        // Tab 0 is given the selected look directly, with the same values the listener applies.
        TextView textView = mTabLayout.getTabAt(0).getTitleView();
        textView.getLayoutParams().width = -1;
        textView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_tab_selected, 0, 0, 0);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        textView.getPaint().setFakeBoldText(true);
    }

    /**
     * Builds fragments in the same order as categories. Each fragment gets its category id as a
     * string argument under category_id.
     */
    private List<Fragment> createFragments() {
        List<Fragment> fragments = new ArrayList<>();
        for (AccountCategoryBean bean : categories) {
            Fragment fragment = new DarenListFragment();
            Bundle bundle = new Bundle();
            // Concatenating with an empty string turns the id into text, so an id of 7 is passed
            // as "7".
            bundle.putString("category_id", bean.getId() + "");
            fragment.setArguments(bundle);
            fragments.add(fragment);
        }
        return fragments;
    }

    public void showError(Error error) {

    }
}
