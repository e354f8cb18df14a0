/*
 * Shows five selectable stage items. Each is a label with an icon above it, sized by the dp78
 * dimension, and the chosen label is broadcast through EventBus as a UserLabelEvent.
 * bindHeaderTexts sets fixed header text and three dot images, the second drawn with a different
 * drawable from the other two. initData builds the items and then attaches the adapter, and
 * selectedView keeps at most one label selected at a time.
 */
package com.selsavex.zixun;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.welvilio.sdk.agent.engine.external.MethodInfo;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selsavex.zixun.ui.userlabel.StageFragment;

import java.util.ArrayList;

public class StageSelectFragment extends DecorStageFragment {
    public static StageSelectFragment newInstance() {
        return new StageSelectFragment();
    }

    @Override
    public void bindHeaderTexts() {
        this.textView1.setText("\u9009\u62e9\u60a8\u5bb6\u6237\u578b");
        this.textView2.setText("\u5bfb\u627e\u66f4\u5408\u9002\u60a8\u7684\u88c5\u4fee\u65b9\u6848");
        this.point1.setImageResource(R.drawable.point_eaeaea);
        this.point2.setImageResource(R.drawable.point_dfdfdf);
        this.point3.setImageResource(R.drawable.point_eaeaea);
    }

    @Override
    public void initData() {
        // The list is rebuilt on every initData call, so the adapter created below always receives
        // a fresh list.
        this.items = new ArrayList<>();
        this.items.add(new StageFragment.StageItem(getString(R.string.one_room), R.drawable.bg_one_room));
        this.items.add(new StageFragment.StageItem(getString(R.string.two_room), R.drawable.bg_two_room));
        this.items.add(new StageFragment.StageItem(getString(R.string.three_room), R.drawable.bg_three_room));
        this.items.add(new StageFragment.StageItem(getString(R.string.multi_room), R.drawable.bg_multi_room));
        this.items.add(new StageFragment.StageItem(getString(R.string.villa), R.drawable.bg_villa));
        // The adapter takes this.items when it is constructed, which is why the items are filled
        // in first.
        this.recyclerView.setAdapter(createAdapter());
    }

    @Override
    public BaseQuickAdapter createAdapter() {
        return new BaseQuickAdapter<StageFragment.StageItem, BaseViewHolder>(R.layout.item_stage, this.items) {
            @Override
            public void convert(BaseViewHolder baseViewHolder, StageFragment.StageItem stageItem) {
                bindStage(baseViewHolder, stageItem);
            }

            protected void bindStage(BaseViewHolder baseViewHolder, final StageFragment.StageItem stageItem) {
                final TextView nameView = (TextView) baseViewHolder.getView(R.id.stage_name);
                nameView.setText(stageItem.text);
                // Bounds are set by hand because setCompoundDrawables, unlike its
                // WithIntrinsicBounds variant, uses the drawable's existing bounds.
                Drawable drawable = StageSelectFragment.this.getResources().getDrawable(stageItem.iconRes);
                int dimension = (int) StageSelectFragment.this.getResources().getDimension(R.dimen.dp78);
                drawable.setBounds(0, 0, dimension, dimension);
                nameView.setCompoundDrawables(null, drawable, null, null);
                // A click deselects the previous view, selects this one and posts its label. An
                // empty label still changes the selection but posts no event.
                nameView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // These entry and end markers are paired, so any early return added in
                        // between must still reach onClickEventEnd.
                        MethodInfo.onClickEventEnter(view, StageSelectFragment.class);
                        if (StageSelectFragment.this.selectedView != null) {
                            StageSelectFragment.this.selectedView.setSelected(false);
                        }
                        StageSelectFragment.this.selectedView = nameView;
                        StageSelectFragment.this.selectedView.setSelected(true);
                        String label = stageItem.text;
                        if (!TextUtils.isEmpty(label)) {
                            UserLabelEvent userLabelEvent = new UserLabelEvent(2);
                            userLabelEvent.setLabel(label);
                            EventBus.getInstance().post(userLabelEvent);
                        }
                        MethodInfo.onClickEventEnd();
                    }
                });
            }
        };
    }
}
