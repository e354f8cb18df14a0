/*
 * Shows the user's medals as a list under a header with portrait and nickname.
 * initGestureDetector() sizes a status bar spacer, fills the header from the locally stored user
 * and installs an item-touch click listener. initData() then requests medal data and replaces the
 * header values with the server's. When the honor list is non-empty it sets an adapter, and a
 * footer is added only if an adapter exists. Tapping a medal with status 1 opens the medal rule
 * dialog.
 */
package com.selsavex.zixun.ui.task;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.selsavex.common.fresco.drawee_view.JiaSimpleDraweeView;
import com.selsavex.zixun.AppPrefs;
import com.selsavex.zixun.DensityUtils;
import com.selsavex.zixun.MedalContract;
import com.selsavex.zixun.MedalPresenter;
import com.selsavex.zixun.MedalRuleFragment;
import com.selsavex.zixun.R;
import com.selsavex.zixun.RemoteCallbacks;
import com.selsavex.zixun.ResourceUtils;
import com.selsavex.zixun.StatusBarUtil2;
import com.selsavex.zixun.model.task_center.MedalBean;
import com.selsavex.zixun.model.task_center.MedalEntity;
import com.selsavex.zixun.model.task_center.MedalResult;
import com.selsavex.zixun.model.user.UserEntity;
import com.selsavex.zixun.ui.base.BaseActivity;

public class MedalActivity extends BaseActivity<MedalPresenter> implements MedalContract.MedalView {

    public static Intent createIntent(Context context) {
        return new Intent(context, MedalActivity.class);
    }

    @BindView(R.id.view)
    View mStatusBarView;
    @BindView(R.id.portrait)
    JiaSimpleDraweeView mPortrait;
    @BindView(R.id.nick_name)
    TextView mNickName;
    /**
     * The list id comes from com.quavavo.o2o.pro.R, unlike the other bindings here.
     */
    @BindView(com.quavavo.o2o.pro.R.id.recycler_view)
    RecyclerView mRecyclerView;

    @Override
    public void setupStatusBar() {
        // Immersive mode lets content draw under the status bar, which is why the spacer view
        // below is sized to the status bar height.
        StatusBarUtil2.setImmersive(this, true);
    }

    @Override
    public void initGestureDetector() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Re-finds the same view the binding already assigned, then makes it visible at the
            // status bar height in pixels.
            mStatusBarView = findViewById(R.id.view);
            mStatusBarView.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams layoutParams = mStatusBarView.getLayoutParams();
            layoutParams.height = DensityUtils.getStatusBarHeight(this);
            mStatusBarView.setLayoutParams(layoutParams);
        }
        // The stored user fills the header at once; a successful request overwrites both fields
        // later.
        if (AppPrefs.getUser() != null) {
            UserEntity user = AppPrefs.getUser();
            mPortrait.setImageUrl(user.getAbsolute_face_image_url(), false);
            mNickName.setText(user.getNike_name());
        }
        mRecyclerView.setHasFixedSize(true);
        // The listener is attached to the RecyclerView rather than to an adapter, so it keeps
        // working when initData() sets the adapter later.
        mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The instanceof check also guards a position with no item. Only status 1 opens
                // the rule dialog; any other status is ignored.
                if (adapter.getItem(position) != null && adapter.getItem(position) instanceof MedalBean
                        && ((MedalBean) adapter.getItem(position)).getStatus() == 1) {
                    MedalRuleFragment.newInstance().show(getSupportFragmentManager(), "medal_rule");
                }
            }
        });
    }

    @Override
    public void initData() {
        presenter = new MedalPresenter(this);
        presenter.requestMedal(new RemoteCallbacks.RemoteResultListener<MedalResult, Error>() {
            @Override
            public void onRemoteResultSuccess(MedalResult medalResult) {
                handleMedalResult(medalResult);
            }

            @Override
            public void onRemoteResultFail(Error error) {
                handleError(error);
            }

            // Errors are ignored; the header keeps the stored user and the list stays without an
            // adapter.
            void handleError(Error error) {

            }

            void handleMedalResult(MedalResult medalResult) {
                // A null result changes nothing, leaving the header from the stored user and
                // adding no footer.
                if (medalResult.getResult() != null) {
                    MedalEntity medal = medalResult.getResult();
                    mNickName.setText(medal.getNickName());
                    mPortrait.setImageUrl(medal.getPhotoUrl());
                    // With a null or empty honor list no adapter is set, so neither rows nor the
                    // footer appear.
                    if (medal.getHonorList() != null && !medal.getHonorList().isEmpty()) {
                        mRecyclerView.setAdapter(new BaseQuickAdapter<MedalBean, BaseViewHolder>(R.layout.grid_row_medal_item_layout, medal.getHonorList()) {
                            @Override
                            protected void convert(BaseViewHolder helper, MedalBean item) {
                                bindItem(helper, item);
                            }

                            protected void bindItem(BaseViewHolder viewHolder, MedalBean data) {
                                ((JiaSimpleDraweeView) viewHolder.getView(R.id.row_image)).setImageUrl(data.getHonorIcon());
                                TextView rowTitle = viewHolder.getView(R.id.row_title);
                                rowTitle.setText(data.getHonorName());
                                // Title and description share status == 1 as their selected state,
                                // so the layout can style earned medals differently.
                                rowTitle.setSelected(data.getStatus() == 1);
                                TextView rowDes = viewHolder.getView(R.id.row_des);
                                if (data.getStatus() == 1) {
                                    rowDes.setSelected(true);
                                    // Earned medals show the start date, then the expiry date on a
                                    // second line; other medals show the honor tip instead.
                                    rowDes.setText(String.format("%1$s获得\n有效期：%2$s", data.getStartDate(), data.getExpirationDate()));
                                } else {
                                    rowDes.setSelected(false);
                                    rowDes.setText(data.getHonorTips());
                                }
                            }
                        });
                    }
                    TextView footer = new TextView(getContext2());
                    footer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
                    // Padding of 25 dp above and 33 dp below is converted to pixels for the
                    // current screen.
                    footer.setPadding(0, DensityUtils.dipToPx(25), 0, DensityUtils.dipToPx(33));
                    footer.setGravity(Gravity.CENTER_HORIZONTAL);
                    footer.setText("快来解锁勋章\n获取您的专属荣耀彰显吧");
                    footer.setTextColor(ResourceUtils.getColor(getContext2(), R.color.color_999999));
                    footer.setTextSize(12);
                    // no adapter is set when the honor list is empty
                    if (mRecyclerView.getAdapter() != null) {
                        (((BaseQuickAdapter) mRecyclerView.getAdapter())).addFooterView(footer);
                    }
                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_medal;
    }

    @OnClick(R.id.click_container)
    void back() {
        finish();
    }
}
