/*
 * Shows the user's coin level overview: the level name, icon and validity date, the coins needed
 * for the next level, a level progress bar, the identity badge, the charged coins, the ways to
 * earn coins and the text rules. initGestureDetector sets up the back button and a two-column rule
 * grid. initData creates the presenter and asks it to load. The presenter then fills each part
 * through its own CoinIntroView method, or shows the error view.
 */
package com.selsavex.zixun.ui.coin.intro;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selsavex.common.fresco.drawee_view.JiaSimpleDraweeView;
import com.selsavex.zixun.CoinIntroContract;
import com.selsavex.zixun.CoinIntroPresenter;
import com.selsavex.zixun.CoinService;
import com.selsavex.zixun.R;
import com.selsavex.zixun.model.coin.CoinLevelProgressEntity;
import com.selsavex.zixun.model.coin.CoinLevelRuleEntity;
import com.selsavex.zixun.ui.base.BaseActivity;
import com.selsavex.zixun.ui.coin.intro.adapter.CoinIntroRuleAdapter;

import java.util.List;

/**
 * The coin introduction: the member level and its validity, the coins to the next level, the level
 * bar, the identity badge, charged coins, the ways to earn coins (CoinIntroRuleAdapter) and the rules.
 */
public class CoinIntroActivity extends BaseActivity<CoinIntroPresenter> implements CoinIntroContract.CoinIntroView {

    public static Intent createIntent(Context context) {
        return new Intent(context, CoinIntroActivity.class);
    }

    private CoinIntroRuleAdapter ruleAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_coin_intro;
    }

    @Override
    protected void initGestureDetector() {
        findViewById(R.id.layout_toolbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Two columns, with each cell one way to earn coins, filled through CoinIntroRuleAdapter.
        RecyclerView rules = findViewById(com.quavavo.o2o.pro.R.id.recycler_view);
        rules.setLayoutManager(new GridLayoutManager(this, 2));
        ruleAdapter = new CoinIntroRuleAdapter();
        rules.setAdapter(ruleAdapter);
    }

    @Override
    protected void initData() {
        // Kept in the inherited field so that AbsActivity.onDestroy can detach it.
        presenter = new CoinIntroPresenter(new CoinService(), this);
        presenter.loadCoinIntro();
    }

    @Override
    public void showLevelDetail(String level, String levelIcon, String levelValidDate) {
        ((TextView) findViewById(R.id.level_tv)).setText(level);
        ((JiaSimpleDraweeView) findViewById(R.id.ic_level)).setImageUrl(levelIcon);
        ((TextView) findViewById(R.id.tv_valid_date)).setText(levelValidDate);
    }

    /**
     * An empty or null nextLevel shows blank text. Otherwise coinsLeft and the level name are
     * formatted into zxscreens_coins_to_next_level.
     */
    @Override
    public void showLevel(int coinsLeft, String nextLevel) {
        ((TextView) findViewById(R.id.tv_next_level)).setText(TextUtils.isEmpty(nextLevel) ? ""
                : getString(R.string.zxscreens_coins_to_next_level, coinsLeft, nextLevel));
    }

    @Override
    public void showLevelProgress(List<CoinLevelProgressEntity> coinLevelProgressEntityList, int currentCoins, int nextCoins) {
        ProgressBar bar = findViewById(R.id.progress_bar);
        // The bar's maximum is the coin value of the last progress entry, so the list must hold at
        // least one entry. For example, a last entry of 5000 with currentCoins 1200 fills 24% of
        // the bar.
        int top = coinLevelProgressEntityList.get(coinLevelProgressEntityList.size() - 1).getCoins();
        // The floor of 1 keeps the maximum positive when the last entry's coins are 0 or less.
        bar.setMax(Math.max(top, 1));
        bar.setProgress(currentCoins);
    }

    @Override
    public void showSignIcon(String signIcon, boolean getIDSign) {
        JiaSimpleDraweeView icon = findViewById(R.id.iv_sign_icon);
        icon.setImageUrl(signIcon);
        // The badge is fully opaque when earned and drawn at 30% opacity otherwise.
        icon.setAlpha(getIDSign ? 1f : 0.3f);
    }

    @Override
    public void showChargeCoins(int coins) {
        ((TextView) findViewById(R.id.tv_coin)).setText(String.valueOf(coins));
    }

    @Override
    public void showLevelRules(List<CoinLevelRuleEntity> coinLevelRuleEntityList) {
        ruleAdapter.setEntities(coinLevelRuleEntityList);
    }

    /**
     * Rules are joined one per line; an empty list gives empty text.
     */
    @Override
    public void showRules(List<String> ruleList) {
        ((TextView) findViewById(R.id.tv_income_rule)).setText(TextUtils.join("\n", ruleList));
    }

    @Override
    public void showError() {
        findViewById(R.id.error_view).setVisibility(View.VISIBLE);
    }
}
