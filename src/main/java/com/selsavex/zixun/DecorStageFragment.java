/*
 * Shows a three-column grid of six stage tiles, each with its text and an icon above it, and keeps
 * at most one tile selected. initView sets the header, the grid, the padding and the row spacing.
 * initData then fills the shared items list and installs the adapter, so recyclerView must already
 * exist by then. A tile click clears the previous tile held in selectedView, selects the new one,
 * and posts a UserLabelEvent of type 0 with the tile's text on the app event bus.
 */
package com.selsavex.zixun;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welvilio.sdk.agent.engine.external.MethodInfo;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selsavex.zixun.ui.userlabel.StageFragment;

import java.util.ArrayList;

public class DecorStageFragment extends StageFragment {
    /**
     * Takes no arguments; the grid's contents come from initData, not from the factory.
     */
    public static DecorStageFragment newInstance2() {
        return new DecorStageFragment();
    }

    @Override
    public void initView() {
        bindHeaderTexts();
        // Three columns put positions 0–2 in the first row, which is why the item decoration tests
        // pos >= 3.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        final int horSpacing = (int) getResources().getDimension(R.dimen.dp39);
        final int rightPadding = (int) getResources().getDimension(R.dimen.dp11);
        // The left inset (dp39) is larger than the right one (dp11), so the grid sits off-centre
        // within its parent.
        recyclerView.setPadding(horSpacing, 0, rightPadding, 0);
        recyclerView.addItemDecoration(createItemDecoration());
    }

    /**
     * Public so that StyleStageFragment can override it to swap the texts, move the highlighted
     * dot to point3 and show the submit button.
     */
    public void bindHeaderTexts() {
        textView1.setText("选择装修阶段");
        textView2.setText("为您精准推荐装修攻略");
        point1.setImageResource(R.drawable.point_dfdfdf);
        point2.setImageResource(R.drawable.point_eaeaea);
        point3.setImageResource(R.drawable.point_eaeaea);
    }

    @Override
    public void initData() {
        // Assigns the inherited items field as well as the local alias; createAdapter reads the
        // field, so this assignment must happen before setAdapter is called below.
        final ArrayList<StageItem> items = this.items = new ArrayList<>();
        items.add(new StageItem(getString(R.string.chaigai), R.drawable.chaigai_drawable));
        items.add(new StageItem(getString(R.string.shuidian), R.drawable.shuidian_drawable));
        items.add(new StageItem(getString(R.string.nimu), R.drawable.nimu_drawable));
        items.add(new StageItem(getString(R.string.youqi), R.drawable.youqi_drawable));
        items.add(new StageItem(getString(R.string.jungong), R.drawable.jungong_drawable));
        items.add(new StageItem(getString(R.string.ruanzhuang), R.drawable.ruanzhuang_drawable));
        recyclerView.setAdapter(createAdapter());
    }

    @Override
    public BaseQuickAdapter createAdapter() {
        return new BaseQuickAdapter<StageItem, BaseViewHolder>(R.layout.item_stage, items) {
            @Override
            public void convert(BaseViewHolder holder, StageItem item) {
                final TextView nameView = holder.getView(R.id.stage_name);
                nameView.setText(item.text);
                // setCompoundDrawables draws a drawable at its current bounds, so without
                // setBounds the icon would be zero-sized and invisible; here it becomes a dp78
                // square.
                final Drawable drawable = getResources().getDrawable(item.iconRes);
                final int size = (int) getResources().getDimension(R.dimen.dp78);
                drawable.setBounds(0, 0, size, size);
                nameView.setCompoundDrawables(null, drawable, null ,null);
                // The listener is set again on each bind and captures this binding's nameView and
                // item.
                nameView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MethodInfo.onClickEventEnter(v, DecorStageFragment.class);
                        // single choice: only one stage stays selected
                        if (selectedView != null) {
                            selectedView.setSelected(false);
                        }
                        // selectedView is shared with StageFragment, so the next click on any tile
                        // can deselect this one.
                        selectedView = nameView;
                        selectedView.setSelected(true);
                        final String text = item.text;
                        // A tile with empty text still becomes selected, but no event is posted.
                        if (!TextUtils.isEmpty(text)) {
                            // Type 0 marks a single-stage label; StyleStageFragment posts type 1
                            // with a list of values.
                            final UserLabelEvent event = new UserLabelEvent(0);
                            event.setLabel(text);
                            AppEventBus.getInstance().post(event);
                        }
                        MethodInfo.onClickEventEnd();
                    }
                });
            }
        };
    }

    public RecyclerView.ItemDecoration createItemDecoration() {
        return new StageSpaceDecoration();
    }

    class StageSpaceDecoration extends RecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // With six items, positions 3, 4 and 5 (the second row) get a dp15 top gap, while the
            // first row gets none.
            final int pos = parent.getChildPosition(view);
            // top spacing for every row below the first
            if (pos >= 3) {
                outRect.top = (int) getResources().getDimension(R.dimen.dp15);
            }
        }
    }
}
