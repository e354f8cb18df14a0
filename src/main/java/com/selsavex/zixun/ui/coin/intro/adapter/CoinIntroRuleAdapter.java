/*
 * Shows coin-earning rules as a list of "name +count" rows and hides each row's divider on the
 * last visual row. setEntities stores the list, works out how many rows of two items it makes, and
 * refreshes; bindItemView then uses that row count to decide each divider's visibility. The items
 * appear to be laid out two per row, since the divider logic pairs positions.
 */
package com.selsavex.zixun.ui.coin.intro.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selsavex.zixun.R;
import com.selsavex.zixun.model.coin.CoinLevelRuleEntity;

import java.util.List;

/**
 * 积分介绍Adapter
 */
public class CoinIntroRuleAdapter extends RecyclerView.Adapter {
    private List<CoinLevelRuleEntity> entities;
    /**
     * Number of two-item rows, rounded up, cached so each bind can tell whether its item sits on
     * the last row.
     */
    private int halfCount;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemView((CoinIntroRuleViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public void setEntities(List<CoinLevelRuleEntity> entities) {
        this.entities = entities;
        // The list must be non-null. Integer halving plus the remainder rounds up: 5 entries give
        // 2 + 1 = 3 rows, 4 entries give 2, and an empty list gives 0.
        halfCount = entities.size() / 2 + entities.size() % 2;
        notifyDataSetChanged();
    }

    public CoinIntroRuleViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        final View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.coin_intro_get_icon_rule_item, parent, false);
        return new CoinIntroRuleViewHolder(itemView);
    }

    public void bindItemView(CoinIntroRuleViewHolder itemHolder, int position) {
        if (entities != null) {
            CoinLevelRuleEntity entity = entities.get(position);
            if (entity != null) {
                // For a rule named "X" worth 5 coins this shows "X  +5" followed by the coin
                // suffix.
                itemHolder.mTvName.setText(entity.getName() + "  +" + entity.getCoinCount() + "星光币");
            }
            // Row of this position, 1-based: positions 0 and 1 give 1, 2 and 3 give 2, 4 gives 3.
            // With 5 entries only position 4 matches halfCount 3; with 4 entries positions 2 and 3
            // both match 2 and hide their lines.
            int linePosition = (position + 1) / 2 + (position + 1) % 2;
            if (linePosition == halfCount) {//当前的线是最后一行 隐藏
                itemHolder.mVLine.setVisibility(View.GONE);
            } else {
                itemHolder.mVLine.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return entities == null ? 0 : entities.size();
    }

    public static class CoinIntroRuleViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.v_line)
        View mVLine;
        @BindView(R.id.tv_name)
        TextView mTvName;

        CoinIntroRuleViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
