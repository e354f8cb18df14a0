/*
 * Walks a new user through a chain of preference screens, then leaves for the home or an ad page.
 * Each screen is added on top of the last one in a single container and pushed on the back stack.
 * Choices arrive in handleEvent as UserLabelEvent objects and are stored in labelEntity, which
 * getUserLabel returns. Choosing styles, or tapping the right-side text, calls
 * presenter.loadUserLabels and then openNextPage, which starts the next activity and finishes this
 * one. Back pops one screen at a time and closes the activity from the first screen.
 */
package com.selsavex.zixun.ui.userlabel;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;

import com.welvilio.sdk.agent.engine.external.MethodInfo;
import com.selsavex.zixun.ui.home.HomeActivity;
import com.selsavex.zixun.R;
import com.selsavex.zixun.ServiceProvider;
import com.selsavex.zixun.UserLabelContract;
import com.selsavex.zixun.UserLabelEvent;
import com.selsavex.zixun.AppPrefs;
import com.selsavex.zixun.DecorStageFragment;
import com.selsavex.zixun.ResourceUtils;
import com.selsavex.zixun.StageSelectFragment;
import com.selsavex.zixun.StyleStageFragment;
import com.selsavex.zixun.UserLabelPresenter;
import com.selsavex.zixun.model.AdEntity;
import com.selsavex.zixun.model.user.UserLabelEntity;
import com.selsavex.zixun.ui.AdPageActivity;
import com.selsavex.zixun.ui.base.BaseActivity;

public class UserLabelActivity extends BaseActivity<UserLabelPresenter> implements UserLabelContract.UserLabelView {

    /**
     * The first screen. replaceFragment compares against this reference so the back arrow stays
     * hidden only for that screen.
     */
    private StageFragment stageFragment;
    /**
     * Collects the choices made across screens. It is created in initData and filled in by
     * handleEvent.
     */
    private UserLabelEntity labelEntity;

    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, UserLabelActivity.class);
        return intent;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_user_label;
    }

    @Override
    public void initGestureDetector() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            Window window = getWindow();
            //取消设置Window半透明的Flag
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            //添加 Flag来重新绘制状态栏的背景色
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            //设置状态栏背景色
            window.setStatusBarColor(ResourceUtils.getColor(this,R.color.color_white));
        }
        hideLogo();
        setTitleBarColor(R.color.color_white);
        setNavIcon(ResourceUtils.getDrawable(this,R.drawable.ic_back_nav));
        // The back arrow starts hidden and disabled because the first screen has nothing to go
        // back to; replaceFragment turns it on for later screens.
        setLeftEnabled(false);
        setNavIconVisibility(View.INVISIBLE);
        setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, UserLabelActivity.class);
                UserLabelActivity.this.onBackPressed();
                MethodInfo.onClickEventEnd();
            }
        });
        // The field is assigned before replaceFragment runs, so the reference check there matches
        // and the arrow stays hidden.
        showStageFragment();
        setRightText("跳过");
        int drawablePadding = (int) getResources().getDimension(R.dimen.dp6);
        getRightText().setCompoundDrawablePadding(drawablePadding);
        getRightText().setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.ic_arrow_right,0);
        setRightTextColor(R.color.color_999999);
        setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, UserLabelActivity.class);
                // Skipping still calls loadUserLabels with whatever has been chosen so far, then
                // leaves the flow.
                presenter.loadUserLabels();
                openNextPage();
                MethodInfo.onClickEventEnd();
            }
        });
    }

    @Override
    public void initData() {
        labelEntity = new UserLabelEntity();
        presenter = new UserLabelPresenter(ServiceProvider.getService(), this);
    }

    @Override
    public void onBackPressed() {
        // Every screen, the first included, sits on the back stack, so a count above one means
        // there is an earlier screen to return to. At exactly two, popping lands on the first
        // screen, so the arrow is hidden and disabled again. With one entry left, the activity
        // finishes instead of popping to an empty container.
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            if (getSupportFragmentManager().getBackStackEntryCount() == 2) {
                setNavIconVisibility(View.INVISIBLE);
                setLeftEnabled(false);
            }
            super.onBackPressed();
            return;
        }
        finish();
    }

    @Override
    public void handleEvent(Object event) {
        if (event instanceof UserLabelEvent) {
            UserLabelEvent customEvent = (UserLabelEvent) event;
            switch (customEvent.getType()) {
                case 0: // decoration stage chosen
                    // An empty stage is ignored. The stage equal to the decorating string opens
                    // DecorStageFragment without being saved; any other stage is saved and leads
                    // to StageSelectFragment.
                    if (!TextUtils.isEmpty(customEvent.getStage())){
                        if (customEvent.getStage().equals(getString(R.string.decorating))){
                            showDecoratingFragment();
                            return;
                        }
                        labelEntity.setDecorationStage(customEvent.getStage());
                        showDecorationStyleFragment();
                    }
                    break;
                case 1: // decoration styles chosen
                    // A null or empty style list does nothing, so this path only ends the flow
                    // once at least one style has been chosen.
                    if (customEvent.getStyleList() != null && !customEvent.getStyleList().isEmpty()){
                        labelEntity.setDecorationStyleList(customEvent.getStyleList());
                        presenter.loadUserLabels();
                        openNextPage();
                    }
                    break;
                case 2: // house type chosen
                    if (!TextUtils.isEmpty(customEvent.getHouseType())){
                        labelEntity.setHouseType(customEvent.getHouseType());
                        showHouseTypeFragment();
                    }
                    break;
            }
        }
    }

    @Override
    public String getPageName() {
        return "page_preference";
    }

    private void showStageFragment(){
        stageFragment = StageFragment.newInstance();
        replaceFragment(stageFragment);
    }

    private void showDecoratingFragment(){
        DecorStageFragment stageFragment2 = DecorStageFragment.newInstance2();
        replaceFragment(stageFragment2);
    }

    private void showHouseTypeFragment(){
        StyleStageFragment styleStageFragment = StyleStageFragment.newMultiSelectInstance();
        replaceFragment(styleStageFragment);
    }

    private void showDecorationStyleFragment(){
        StageSelectFragment stageFragment = StageSelectFragment.newInstance();
        replaceFragment(stageFragment);
    }

    private void replaceFragment(Fragment fragment){
        // Using add rather than replace keeps earlier screens in the container under the new one,
        // so popping reveals them again.
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.slide_right_in,R.anim.slide_right_out,
                        R.anim.slide_right_in,R.anim.slide_right_out)
                .add(R.id.container,fragment)
                .addToBackStack(null)
                .commitAllowingStateLoss();
        // The comparison is by reference with the field, so only the very first screen keeps the
        // back arrow hidden.
        if (fragment != stageFragment) {
            setNavIconVisibility(View.VISIBLE);
            setLeftEnabled(true);
        }
    }

    @Override
    public UserLabelEntity getUserLabel() {
        if (labelEntity != null){
            return labelEntity;
        }
        return null;
    }

    public void openNextPage() {
        // The stored ad is skipped when it is missing or has no image URL. It is also skipped when
        // its round type is not 1 and its AppPrefs flag is set. For example, round type 1 with the
        // flag set still opens the ad page, while round type 2 with the flag set goes home.
        AdEntity.AdItem item = AppPrefs.getAdItem(getContext2());
        if (item == null || TextUtils.isEmpty(item.getImageUrl()) || (item.getRoundType() != 1 && AppPrefs.getFlag(item.getId()))) {
            startActivity(HomeActivity.createIntent(this));
        } else {
            startActivity(AdPageActivity.newIntent(getContext2(), item.getAddress(), item.getId()));
        }
        // Finishing after starting the next page removes this flow from the task, so back from
        // there does not return here.
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
        finish();
    }
}
