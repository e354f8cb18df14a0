/*
 * Drives the home tab. It hosts a RecommendFragment, hands pull-to-refresh to it and shows the
 * chosen city. It also slides a bonus icon toward the right edge when a BonusShowEvent arrives and
 * slides it back once such events stop for 500 ms. Both animators are built by initBonusPositions,
 * which initView schedules; until then runFlyAway and scheduleBonusCheck return early. The bonus
 * coordinates, the two AnimatorSets, the handler and the static lastBonusTime are shared by these
 * steps. Each onResume also asks AdPopupManager for a popup at position 25 and reposts any result
 * on the EventBus.
 */
package com.selsavex.zixun.ui.home;

import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.material.appbar.AppBarLayout;
import com.selsavex.common.pullrefresh.PullToRefreshLayoutCommon;
import com.selsavex.zixun.AdPopupEvent;
import com.selsavex.zixun.AdPopupManager;
import android.animation.AnimatorSet;
import com.selsavex.zixun.AppPrefs;
import com.selsavex.zixun.BonusEvent;
import com.selsavex.zixun.BonusShowEvent;
import com.selsavex.zixun.CityChangeEvent;
import com.selsavex.zixun.EventBus;
import com.selsavex.zixun.HomePresenter;
import android.animation.ObjectAnimator;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import com.selsavex.zixun.R;
import com.selsavex.zixun.RecommendContract;
import com.selsavex.zixun.SearchEvent;
import com.selsavex.zixun.UrlRouter2;
import com.selsavex.zixun.model.city.CityInfo;
import com.selsavex.zixun.model.home.AdPopupEntity;
import com.selsavex.zixun.ui.base.BaseHomeMsgFragment;
import com.selsavex.zixun.ui.city.CityListActivity;
import com.selsavex.zixun.ui.home.homepage.fragment.RecommendFragment;

import java.lang.ref.WeakReference;

public class HomeFragment extends BaseHomeMsgFragment<HomePresenter> implements RecommendContract.RecommendView {

    @BindView(R.id.pull_to_refresh_view)
    PullToRefreshLayoutCommon mRefreshLayout;

    @BindView(R.id.tv_location)
    TextView tvLocation;

    @BindView(R.id.title_bar)
    View titleBar;

    @BindView(R.id.appbarLayout)
    AppBarLayout appbarLayout;

    @BindView(R.id.bonus_icon)
    ImageView bonusIcon;

    /**
     * Any value other than 0 blocks pull-to-refresh in checkCanDoRefresh; this class only reads
     * it, so it stays at its default 0 here.
     */
    private int refreshMode;

    private AnimatorSet flyAwayAnimator;

    private AnimatorSet flyBackAnimator;

    private RecommendFragment recommendFragment;

    /**
     * Screen X of the icon at rest and after flying away. runFlyAway and bonusCheckTask compare
     * getX against these with a 5 px tolerance.
     */
    int bonusStartX;
    int bonusEndX;
    private int translationDistance;

    Handler handler = new Handler();
    /**
     * Time of the latest BonusShowEvent. Being static, it is shared by every HomeFragment
     * instance; checkBonusShow uses it to tell whether newer events arrived.
     */
    private static long lastBonusTime;

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    @OnClick(R.id.tv_location)
    void switchCity(){
        tracker.trackEvent("index_city_select",getPageName(),null);
        startActivity(CityListActivity.createIntent(getContext()));
    }

    @OnClick(R.id.bonus_icon)
    protected void getBonus(){
        if (tracker != null) {
            tracker.trackEvent("index_4999",getPageName(),null);
        }
        UrlRouter2.open(getContext(),"http://m.example/page/zxyhq.html");
    }

    @Override
    public void doSearch() {
        tracker.trackEvent("index_search",getPageName(),null);
        EventBus.getInstance().post(new SearchEvent("Home"));
    }

    @Override
    public void initView() {
        super.initView();

        recommendFragment = RecommendFragment.newInstance();
        addFragment(recommendFragment);

        tvLocation.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_drop_arrow_down_black, 0);

        mRefreshLayout.disableWhenHorizontalMove(true);
        mRefreshLayout.setResistance(2.5f);
        // Pull-to-refresh defers to recommendFragment, which decides whether a pull may start. It
        // also receives a RefreshHolder whose finishRefresh closes the header.
        mRefreshLayout.setPtrHandler(new PtrHandler() {

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                if(refreshMode != 0){
                    return false;
                }
                return recommendFragment != null? recommendFragment.canRefresh(): false;
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                if (recommendFragment != null) {
                    // Passes a RefreshHolder rather than the layout itself; the holder keeps only
                    // a weak reference to the layout.
                    recommendFragment.onRefreshComplete(new RefreshHolder(mRefreshLayout));
                }
            }
        });
        // The has_get_bonus preference hides the icon once the bonus has been taken. BonusEvent
        // reruns this same check.
        boolean hasGetBonus = getActivity().getSharedPreferences("com_selsavex_zixun", 0).getBoolean("has_get_bonus", false);
        if(hasGetBonus){
            bonusIcon.setVisibility(View.GONE);
        }else {
            bonusIcon.setVisibility(View.VISIBLE);
        }

        HomeFragment fragment = this;
        // getX and getWidth report 0 until the icon has been laid out, so the measurement waits
        // 500 ms. If layout has not happened by then, the distance becomes the full screen width.
        handler.postDelayed(() -> {
            fragment.initBonusPositions();
        }, 500);
    }

    private void initBonusPositions() {
        if (getContext() == null) {
            return;
        }
        // Example: a 1080 px screen with the icon at x 980 and 80 px wide gives distance = 1080 -
        // 980 - 40 = 60 and bonusEndX = 1040. The icon then ends with its centre on the right
        // edge.
        int screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        bonusStartX = (int)bonusIcon.getX();
        translationDistance = screenWidth - bonusStartX - (bonusIcon.getWidth() / 2);
        bonusEndX = bonusStartX + translationDistance;
        createFlyAwayAnimator();
        createFlyBackAnimator();
    }

    private void createFlyAwayAnimator() {
        // Moves by translationDistance while shrinking to 70%. Because getX includes translationX,
        // the icon afterwards reports bonusEndX. The rotation animator keeps the angle at 0.
        ObjectAnimator translationXAnimator = ObjectAnimator.ofFloat(bonusIcon, "translationX", 0, translationDistance);
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(bonusIcon, "scaleX", 1, 0.7f);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(bonusIcon, "scaleY", 1, 0.7f);
        ObjectAnimator rotationAnimator = ObjectAnimator.ofFloat(bonusIcon, "rotation", 0, 0);
        flyAwayAnimator = new AnimatorSet();
        flyAwayAnimator.playTogether(translationXAnimator, scaleXAnimator, scaleYAnimator, rotationAnimator);
        flyAwayAnimator.setDuration(500);
    }

    private void createFlyBackAnimator() {
        // Exact reverse of the fly-away set, returning translation and scale to 0 and 1.
        ObjectAnimator translationXAnimator = ObjectAnimator.ofFloat(bonusIcon, "translationX", translationDistance, 0);
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(bonusIcon, "scaleX", 0.7f, 1f);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(bonusIcon, "scaleY", 0.7f, 1f);
        ObjectAnimator rotationAnimator = ObjectAnimator.ofFloat(bonusIcon, "rotation", 0, 0);
        flyBackAnimator = new AnimatorSet();
        flyBackAnimator.playTogether(translationXAnimator, scaleXAnimator, scaleYAnimator, rotationAnimator);
        flyBackAnimator.setDuration(500);
    }

    @Override
    public void initData() {
        presenter = new HomePresenter(this);
        tvLocation.setText(AppPrefs.getCityName());
    }

    public void setLocationText(CityInfo cityInfo) {
        tvLocation.setText(cityInfo.getCityName());
    }

    @Override
    public void handleOtherEvent(Object event) {
        if(event instanceof CityChangeEvent){
            CityChangeEvent cityEvent = (CityChangeEvent) event;
            if (cityEvent == null || cityEvent.getCityInfo() == null) {
                return;
            }
            setLocationText(cityEvent.getCityInfo());
        } else if (event instanceof BonusShowEvent) {
            if (bonusIcon == null) {
                return;
            }
            // A hidden icon, meaning the bonus was already taken, does not animate.
            if (bonusIcon.getVisibility() != View.VISIBLE) {
                return;
            }
            // Each event refreshes lastBonusTime and schedules a check 500 ms later, so the icon
            // stays out while events keep coming.
            runFlyAway();
            lastBonusTime = System.currentTimeMillis();
            handler.postDelayed(this::checkBonusShow, 500);
        } else if (event instanceof BonusEvent) {
            if (bonusIcon == null) {
                return;
            }
            boolean hasGetBonus = getActivity().getSharedPreferences("com_selsavex_zixun", 0).getBoolean("has_get_bonus", false);
            if(hasGetBonus){
                bonusIcon.setVisibility(View.GONE);
            }else {
                bonusIcon.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Acts only if no newer BonusShowEvent came within 500 ms. Example: with events at t=0 and
     * t=300, the check at t=500 sees 200 ms and does nothing. The check at t=800 sees 500 ms and
     * schedules the fly-back.
     */
    private void checkBonusShow() {
        long time = System.currentTimeMillis() - lastBonusTime;
        if (time >= 500) {
            scheduleBonusCheck();
        }
    }

    private void runFlyAway() {
        if (flyAwayAnimator == null) {
            return;
        }
        if (bonusIcon == null) {
            return;
        }
        // Starts only from rest, within 5 px of bonusStartX; an icon that is out or between
        // positions stays where it is.
        float currentX = bonusIcon.getX();
        // 图标不在起始位置
        if (Math.abs(currentX - bonusStartX) > 5) {
            return;
        }

        // 当前执行动画
        if (flyAwayAnimator.isRunning()) {
            return;
        }
        flyAwayAnimator.start();
    }

    Runnable bonusCheckTask = new Runnable() {
        @Override
        public void run() {
            if (bonusIcon == null) {
                return;
            }
            float currentX = bonusIcon.getX();
            // Flies back only if the icon has reached bonusEndX. If it is anywhere else, nothing
            // happens and no retry is scheduled.
            if (Math.abs(currentX - bonusEndX) <= 5 && !flyBackAnimator.isRunning()) {
                flyBackAnimator.start();
            }
        }
    };

    private void scheduleBonusCheck() {
        if (flyBackAnimator == null) {
            return;
        }
        // Removing the pending task first keeps at most one bonusCheckTask queued.
        handler.removeCallbacks(bonusCheckTask);
        handler.postDelayed(bonusCheckTask, 100);
    }

    /**
     * Performs the same handoff as a pulled refresh, but skips checkCanDoRefresh.
     */
    public void refreshRecommend() {
        if (recommendFragment != null) {
            recommendFragment.onRefreshComplete(new RefreshHolder(mRefreshLayout));
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        requestAdPopup();
    }

    private void requestAdPopup() {
        // The callback's result goes through showAdPopup, which posts an AdPopupEvent only for a
        // non-null entity.
        AdPopupManager.Companion.getInstance().requestPopup(this.getAdPosition(),(entity,integer)-> showAdPopup(entity,integer));
    }

    private static void showAdPopup(AdPopupEntity entity, int integer) {
        if(entity != null){
            EventBus.getInstance().post(new AdPopupEvent(integer, entity));
        }
    }

    public int getAdPosition() {
        return 25;
    }

    public static class RefreshHolder {

        /**
         * With a weak reference, a holder kept by the content fragment does not keep the layout
         * alive; finishRefresh does nothing once the layout is gone.
         */
        private WeakReference<PullToRefreshLayoutCommon> layoutRef;

        public RefreshHolder(PullToRefreshLayoutCommon layout) {
            layoutRef = new WeakReference<>(layout);
        }

        public void finishRefresh() {
            PullToRefreshLayoutCommon layout = layoutRef.get();
            if (layout != null) {
                layout.refreshComplete();
            }
        }
    }

    /**
     * By default, canRefresh returns false, which blocks pulls, and onRefreshComplete finishes the
     * refresh at once.
     */
    public interface RefreshCallback {

        default boolean canRefresh() {
            return false;
        }

        default void onRefreshComplete(RefreshHolder holder) {
            holder.finishRefresh();
        }
    }

    @Override
    public String getPageName() {
        return "tab_shouye";
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home_tab;
    }
}
