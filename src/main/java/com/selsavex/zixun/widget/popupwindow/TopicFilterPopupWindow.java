/*
 * Builds its content in code: a row of two order buttons, a container of TopicFilterGroupView
 * views, and a row with reset and confirm. The selection lives in the selected flags of the bound
 * group entities' items, not in this window; getSelectedLabels reads those flags, and
 * setSelectFilterLabels writes them and then asks each group view to refresh. bindView must run
 * first for either of them, or confirm, to see any groups. orderBy changes only through
 * selectOrder, which also recolours the two order buttons.
 */
package com.selsavex.zixun.widget.popupwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selsavex.zixun.model.topic.TopicFilterGroupEntity;
import com.selsavex.zixun.model.topic.TopicFilterItemEntity;
import com.selsavex.zixun.ui.topic.TopicFilterGroupView;

import java.util.ArrayList;
import java.util.List;

/**
 * The topic filter sheet at the bottom of the topics tab: the order (hot or newest), one group of
 * labels per filter group, "reset" clears the labels and "confirm" hands the choice to the listener
 * and closes the sheet.
 */
public class TopicFilterPopupWindow extends PopupWindow {

    /**
     * filterCount is the size of the list passed beside it, and orderBy is 0 or 1, as described at
     * the field.
     */
    public interface OnFilterConfirmClickListener {
        void onFilterConfirmClick(int filterCount, List<TopicFilterItemEntity> selectFilterLabels, int orderBy);
    }

    private final Context context;
    private final LinearLayout groupList;
    private final TextView hotOrder;
    private final TextView timeOrder;
    /**
     * Group views in the order of the bound groups, kept so reset and refresh can reach them
     * without walking groupList.
     */
    private final List<TopicFilterGroupView> groupViews = new ArrayList<>();
    /**
     * The last non-null list given to bindView; null until then.
     */
    private List<TopicFilterGroupEntity> groups;
    private OnFilterConfirmClickListener listener;
    /** 0 is "hot", 1 is "time_desc". */
    private int orderBy = 0;

    public TopicFilterPopupWindow(Context context) {
        // Full width; height wraps the content.
        super(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.context = context;
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(0xffffffff);

        LinearLayout orderRow = new LinearLayout(context);
        // 最热 selects the hottest order (0) and 最新 the newest (1).
        hotOrder = addButton(orderRow, "最热", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectOrder(0);
            }
        });
        timeOrder = addButton(orderRow, "最新", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectOrder(1);
            }
        });
        content.addView(orderRow);

        groupList = new LinearLayout(context);
        groupList.setOrientation(LinearLayout.VERTICAL);
        content.addView(groupList);

        LinearLayout buttonRow = new LinearLayout(context);
        // Reset (重置) calls clearFilterSelection on each group view. It leaves the order unchanged
        // and neither closes the sheet nor calls the listener.
        addButton(buttonRow, "重置", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (TopicFilterGroupView groupView : groupViews) {
                    groupView.clearFilterSelection();
                }
            }
        });
        addButton(buttonRow, "确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection is read before dismissing. The listener is called even when
                // nothing is selected, with a count of 0.
                List<TopicFilterItemEntity> selected = getSelectedLabels();
                dismiss();
                if (listener != null) {
                    listener.onFilterConfirmClick(selected.size(), selected, orderBy);
                }
            }
        });
        content.addView(buttonRow);

        setContentView(content);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0x66000000));
        // Must run after hotOrder and timeOrder are assigned, since selectOrder recolours them;
        // the sheet starts on the hot order.
        selectOrder(0);
    }

    private TextView addButton(LinearLayout row, String text, View.OnClickListener onClick) {
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        TextView button = new TextView(context);
        button.setText(text);
        button.setGravity(Gravity.CENTER);
        button.setPadding(padding, padding, padding, padding);
        button.setOnClickListener(onClick);
        // Zero width with weight 1 gives each button an equal share of its row's width.
        row.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return button;
    }

    private void selectOrder(int order) {
        orderBy = order;
        hotOrder.setTextColor(order == 0 ? 0xffee2d1b : 0xff333333);
        timeOrder.setTextColor(order == 1 ? 0xffee2d1b : 0xff333333);
    }

    public void setOnFilterConfirmClickListener(OnFilterConfirmClickListener listener) {
        this.listener = listener;
    }

    /** "time_desc" selects the newest first; any other order the hottest. */
    public void setOrderBy(String order) {
        selectOrder("time_desc".equals(order) ? 1 : 0);
    }

    /** One group view per filter group; a null list leaves the sheet as it is. */
    public void bindView(List<TopicFilterGroupEntity> groups) {
        if (groups == null) {
            return;
        }
        this.groups = groups;
        // Old views are dropped from both the layout and groupViews, so reset and refresh reach
        // only the new groups.
        groupList.removeAllViews();
        groupViews.clear();
        for (TopicFilterGroupEntity group : groups) {
            TopicFilterGroupView groupView = new TopicFilterGroupView(context);
            groupView.bindGroup(group);
            groupList.addView(groupView);
            groupViews.add(groupView);
        }
    }

    /** Marks as selected the labels whose id is among the given ones, and no others. */
    public void setSelectFilterLabels(List<TopicFilterItemEntity> labels) {
        // Before bindView there are no groups, so the labels are ignored.
        if (groups == null) {
            return;
        }
        for (TopicFilterGroupEntity group : groups) {
            if (group.getItemList() == null) continue;
            for (TopicFilterItemEntity item : group.getItemList()) {
                boolean selected = false;
                // Matching is by id with TextUtils.equals, so two null ids count as equal. For
                // example, labels with ids "3" and "7" select the items with those ids in every
                // group and clear all others. labels must not be null.
                for (TopicFilterItemEntity label : labels) {
                    selected |= TextUtils.equals(label.getId(), item.getId());
                }
                item.setSelected(selected);
            }
        }
        // The entity flags are changed first, then each group view is asked to refresh.
        for (TopicFilterGroupView groupView : groupViews) {
            groupView.refreshFilterItems();
        }
    }

    /**
     * Groups and items are walked in order, so the result keeps that order. The list is empty when
     * no groups are bound or none are selected.
     */
    private List<TopicFilterItemEntity> getSelectedLabels() {
        List<TopicFilterItemEntity> selected = new ArrayList<>();
        if (groups == null) {
            return selected;
        }
        for (TopicFilterGroupEntity group : groups) {
            if (group.getItemList() == null) continue;
            for (TopicFilterItemEntity item : group.getItemList()) {
                if (item.isSelected()) selected.add(item);
            }
        }
        return selected;
    }
}
