/*
 * Holds a list of stages and the selected one; build turns them into one text row each in a
 * vertical white list. setDataSource and setSelectData only store values, so the rows change only
 * when build is called after them. A tap on a row stores that stage as selected, rebuilds the rows
 * so the highlight moves, closes the window and then calls the listener.
 */
package com.selsavex.zixun.widget.popupwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selsavex.zixun.model.raiders.RaidersStageEntity;

import java.util.List;

/**
 * The drop-down list of decoration stages under the guides toolbar: the selected stage is marked,
 * a tap on a stage selects it, tells the listener and closes the list.
 */
public class TextListPopupWindow extends PopupWindow {

    public interface OnTextListPopupWindowItemClickListener {
        void onTextListPopupWindowItemClick(RaidersStageEntity item);
    }

    private final Context context;
    private final OnTextListPopupWindowItemClickListener listener;
    private final LinearLayout list;
    private List<RaidersStageEntity> dataSource;
    private RaidersStageEntity selected;

    public TextListPopupWindow(Context context, OnTextListPopupWindowItemClickListener listener) {
        // Full width; height wraps the rows.
        super(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.context = context;
        this.listener = listener;
        list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(0xffffffff);
        setContentView(list);
        // A focusable, outside-touchable window closes on a touch outside it, and the translucent
        // dark background shows behind the list.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0x66000000));
    }

    public void setDataSource(List<RaidersStageEntity> dataSource) {
        this.dataSource = dataSource;
    }

    public void setSelectData(RaidersStageEntity selected) {
        this.selected = selected;
    }

    /** Makes the rows from the data source. */
    public void build() {
        list.removeAllViews();
        if (dataSource == null) {
            return;
        }
        // 14 dp converted to pixels with the screen density, truncated.
        int padding = (int) (14 * context.getResources().getDisplayMetrics().density);
        for (final RaidersStageEntity item : dataSource) {
            TextView row = new TextView(context);
            row.setText(item.getName());
            row.setPadding(padding, padding, padding, padding);
            // Selection is compared by reference: a stage given to setSelectData is marked only if
            // that same object is in the data source.
            row.setTextColor(item == selected ? 0xffee2d1b : 0xff333333);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selected = item;
                    build();
                    dismiss();
                    if (listener != null) listener.onTextListPopupWindowItemClick(item);
                }
            });
            list.addView(row);
        }
    }
}
