/*
 * Hosts the reservation flow. The static factory packs the shop, post and type values into intent
 * extras, and initData reads them back and shows a FreeReservationFragment in the frameLayout
 * container. When that fragment reports success through showReserveSuccess, the container is
 * swapped for a ReserveSuccessFragment carrying the returned link. The back click hides the
 * keyboard and closes the screen.
 */
package com.selsavex.zixun.ui.reservation;

import android.content.Context;
import android.content.Intent;

import com.welvilio.sdk.agent.engine.external.MethodInfo;
import com.selsavex.zixun.R;
import com.mikepenz.iconics.IconicsDrawable;
import com.selsavex.zixun.ResourceUtils;
import com.selsavex.zixun.SoftInputUtils;
import com.selsavex.zixun.typeface.ZxttFont;
import com.selsavex.zixun.ui.base.BaseActivity;
import com.selsavex.zixun.ui.reservation.fragment.FreeReservationFragment;
import com.selsavex.zixun.ui.reservation.fragment.ReserveSuccessFragment;

public class ReservationActivity extends BaseActivity implements FreeReservationFragment.OnReserveSuccessCallBack {

    private String shopId;
    private String postId;
    private String postTitle;
    private int postType;

    /**
     * The extra keys written here must match the ones initData reads, and postType travels as an
     * int extra.
     */
    public static Intent newIntent(Context context, String shopId, String postId, String postTitle, int postType) {
        Intent intent = new Intent(context, ReservationActivity.class);
        intent.putExtra("extra_shop_id", shopId);
        intent.putExtra("extra_post_id", postId);
        intent.putExtra("extra_post_title", postTitle);
        intent.putExtra("extra_post_type", postType);
        return intent;

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_reservation;
    }

    @Override
    public void initGestureDetector() {
        IconicsDrawable drawable = new IconicsDrawable(getContext2());
        drawable.icon(ZxttFont.Icon.ico_back).sizeDp(24).colorRes(R.color.color_333333);
        setNavIcon(ResourceUtils.getDrawable(this, R.drawable.ic_back_nav));
        // The soft input is hidden before finish so the keyboard does not stay up after the screen
        // closes; the two MethodInfo calls bracket the handler's work.
        setLeftClickListener(v -> {
            MethodInfo.onClickEventEnter(v, ReservationActivity.class);
            SoftInputUtils.hideSoftInput(ReservationActivity.this);
            finish();
            MethodInfo.onClickEventEnd();
        });
    }


    @Override
    public void initData() {
        shopId = getIntent().getStringExtra("extra_shop_id");
        postId = getIntent().getStringExtra("extra_post_id");
        postTitle = getIntent().getStringExtra("extra_post_title");
        // A missing post type falls back to 1, while missing string extras come back null and are
        // passed on to the fragment as they are.
        postType = getIntent().getIntExtra("extra_post_type", 1);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.frameLayout, FreeReservationFragment.newInstance(shopId, postId, postTitle, postType))
                .commit();
    }

    @Override
    public void showReserveSuccess(String url) {
        // The title is changed first; replace rather than add drops the form fragment, so the
        // container then holds only the success view.
        setTitleText(getString(R.string.application_approved));
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.frameLayout, ReserveSuccessFragment.newInstance(url))
                .commit();
    }
}
