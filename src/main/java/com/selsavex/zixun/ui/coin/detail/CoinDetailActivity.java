/*
 * Shows the user's coin balance and a list of coin changes. initGestureDetector builds the list
 * and its adapter, and initData creates the presenter and asks it to load. The presenter answers
 * through the CoinDetailView methods: they fill in the totals, hand the records to the adapter, or
 * show the empty or error view.
 */
package com.selsavex.zixun.ui.coin.detail;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selsavex.zixun.CoinDetailContract;
import com.selsavex.zixun.CoinDetailModel;
import com.selsavex.zixun.CoinDetailPresenter;
import com.selsavex.zixun.R;
import com.selsavex.zixun.model.coin.CoinDetailItemEntity;
import com.selsavex.zixun.ui.base.BaseActivity;

import java.util.List;

/**
 * The coin detail: the coins held, those earned today, and each coin change (what, when, how many).
 */
public class CoinDetailActivity extends BaseActivity<CoinDetailPresenter> implements CoinDetailContract.CoinDetailView {

    public static Intent createIntent(Context context) {
        return new Intent(context, CoinDetailActivity.class);
    }

    /**
     * Created in initGestureDetector. showCoinDetails uses it, so it must exist before the
     * presenter delivers records.
     */
    private BaseQuickAdapter<CoinDetailItemEntity, BaseViewHolder> adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_coin_detail;
    }

    @Override
    protected void initGestureDetector() {
        findViewById(R.id.layout_toolbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        RecyclerView list = findViewById(com.quavavo.o2o.pro.R.id.recycler_view);
        list.setLayoutManager(new LinearLayoutManager(this));
        // Passing null data makes BaseQuickAdapter start with an empty list.
        adapter = new BaseQuickAdapter<CoinDetailItemEntity, BaseViewHolder>(R.layout.coin_detail_item, null) {
            @Override
            protected void convert(BaseViewHolder helper, CoinDetailItemEntity item) {
                helper.setText(R.id.tv_title, item.getTitle());
                helper.setText(R.id.tv_time, item.getTime());
                // Positive amounts get a "+", e.g. 5 becomes "+5". Negative ones already carry
                // "-", e.g. -3 stays "-3", and 0 shows as "0".
                helper.setText(R.id.tv_coin, (item.getCoins() > 0 ? "+" : "") + item.getCoins());
            }
        };
        list.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        // Stored in the inherited field so that AbsActivity.onDestroy can detach it.
        presenter = new CoinDetailPresenter(new CoinDetailModel(), this);
        presenter.loadCoinDetail();
    }

    @Override
    public void showCoinTotals(int total, int todayCoins) {
        ((TextView) findViewById(R.id.tv_total)).setText(String.valueOf(total));
        ((TextView) findViewById(R.id.tv_today)).setText(getString(R.string.zxscreens_today_coins, todayCoins));
    }

    @Override
    public void showCoinDetails(List<CoinDetailItemEntity> details) {
        // Hides an empty view left over from an earlier empty result before showing the records.
        findViewById(R.id.tv_empty).setVisibility(View.GONE);
        adapter.setNewData(details);
    }

    @Override
    public void showDetailError() {
        findViewById(R.id.error_view).setVisibility(View.VISIBLE);
    }

    @Override
    public void showDetailEmpty() {
        findViewById(R.id.tv_empty).setVisibility(View.VISIBLE);
    }
}
