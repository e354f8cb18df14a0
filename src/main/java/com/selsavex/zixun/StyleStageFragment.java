/*
 * Reuses the stage grid for a style step that offers seven style tiles, allows up to two picks and
 * has a submit button. Each click toggles a tile in two parallel lists: selectedViews holds the
 * highlighted views and selectedNames holds their texts. A third pick drops the oldest entry from
 * each list. The submit button is enabled while any view is selected, and its click posts a
 * UserLabelEvent of type 1 carrying selectedNames. initData creates both lists, so it must run
 * before any tile is clicked.
 */
package com.selsavex.zixun;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welvilio.sdk.agent.engine.external.MethodInfo;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;

public class StyleStageFragment extends DecorStageFragment {
    /**
     * The texts of the picked styles, in pick order, with no duplicates; at most two remain after
     * each click.
     */
    ArrayList<String> selectedNames;
    /**
     * The highlighted tile views, in the same order as selectedNames; their oldest entry is the
     * one evicted first.
     */
    ArrayList<View> selectedViews;

    public static StyleStageFragment newMultiSelectInstance() {
        final StyleStageFragment stageFragment = new StyleStageFragment();
        // Keeps this fragment instance, and so both selection lists, across recreation of its
        // activity.
        stageFragment.setRetainInstance(true);
        return stageFragment;
    }

    @Override
    public void bindHeaderTexts() {
        textView1.setText("选择您喜欢的风格");
        textView2.setText("匹配装修效果图找寻装修灵感");
        point1.setImageResource(R.drawable.point_eaeaea);
        point2.setImageResource(R.drawable.point_eaeaea);
        point3.setImageResource(R.drawable.point_dfdfdf);
        submitBtn.setVisibility(View.VISIBLE);
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, StyleStageFragment.class);
                // Submits nothing if initData has not yet created the list or if nothing has been
                // picked.
                if (selectedNames != null && !selectedNames.isEmpty()) {
                    submitSelection();
                }
                MethodInfo.onClickEventEnd();
            }
        });
    }

    @Override
    public void initData() {
        // A capacity of 2 matches the selection limit; a list briefly holds three entries before
        // the oldest is trimmed.
        selectedNames = new ArrayList<>(2);
        selectedViews = new ArrayList<>(2);
        items = new ArrayList<>();
        items.add(new StageItem(getString(R.string.modern), R.drawable.bg_style_modern));
        items.add(new StageItem(getString(R.string.simple), R.drawable.bg_style_simple));
        items.add(new StageItem(getString(R.string.chinese), R.drawable.bg_style_chinese));
        items.add(new StageItem(getString(R.string.country), R.drawable.bg_style_country));
        items.add(new StageItem(getString(R.string.european), R.drawable.bg_style_european));
        items.add(new StageItem(getString(R.string.american), R.drawable.bg_style_american));
        items.add(new StageItem(getString(R.string.mix), R.drawable.bg_style_mix));
        recyclerView.setAdapter(createAdapter());
    }

    @Override
    public BaseQuickAdapter createAdapter() {
        return new BaseQuickAdapter<StageItem, BaseViewHolder>(R.layout.item_stage, items) {
            @Override
            public void convert(BaseViewHolder holder, StageItem item) {
                final TextView nameView = holder.getView(R.id.stage_name);
                final String name = item.text;
                nameView.setText(name);
                final Drawable drawable = getResources().getDrawable(item.iconRes);
                final int size = (int) getResources().getDimension(R.dimen.dp68);
                drawable.setBounds(0, 0, size, size);
                nameView.setCompoundDrawables(null, drawable, null ,null);
                nameView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MethodInfo.onClickEventEnter(v, StyleStageFragment.class);
                        // Views compare by identity, so this checks whether this exact tile view
                        // is already selected.
                        if (selectedViews.indexOf(nameView) == -1) {
                            // selectedView is updated as well, so state that StageFragment shares
                            // still points at the latest pick.
                            selectedView = nameView;
                            selectedView.setSelected(true);
                            selectedViews.add(selectedView);
                            // Two tiles with the same text would share one name entry, so
                            // selectedNames can end up shorter than selectedViews.
                            if (selectedNames.indexOf(name) == -1) {
                                selectedNames.add(name);
                            }
                        } else {
                            nameView.setSelected(false);
                            // On an ArrayList of View this resolves to remove(Object), which
                            // removes the view itself and not an index.
                            selectedViews.remove(nameView);
                            if (selectedNames.indexOf(name) != -1) {
                                selectedNames.remove(name);
                            }
                        }

                        // keep at most two selections, dropping the oldest one
                        if (selectedViews.size() > 2) {
                            // Example: picking A, B and then C gives [A, B, C]; A is removed and
                            // unhighlighted, leaving [B, C].
                            final View sView = selectedViews.remove(0);
                            if (sView != null) {
                                sView.setSelected(false);
                            }
                        }
                        // The names list is trimmed separately because skipped duplicates can
                        // leave its length different from that of the views list.
                        if (selectedNames.size() > 2) {
                            selectedNames.remove(0);
                        }

                        // With zero selections, for example after toggling the only pick off,
                        // submit is disabled again.
                        if (selectedViews.size() > 0) {
                            submitBtn.setEnabled(true);
                        } else {
                            submitBtn.setEnabled(false);
                        }
                        MethodInfo.onClickEventEnd();
                    }
                });
            }
        };
    }

    /**
     * Type 1 events carry the list of picked names through setValues rather than a single label.
     */
    void submitSelection() {
        final UserLabelEvent event = new UserLabelEvent(1);
        event.setValues(selectedNames);
        AppEventBus.getInstance().post(event);
    }

    @Override
    public RecyclerView.ItemDecoration createItemDecoration() {
        return new StyleSpaceDecoration();
    }

    class StyleSpaceDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            final int pos = parent.getChildPosition(view);
            // With seven items, positions 3–6 get a dp12 top gap; position 6 sits alone in the
            // third row.
            if (pos >= 3) {
                outRect.top = (int) getResources().getDimension(R.dimen.dp12);
            }
        }
    }
}
