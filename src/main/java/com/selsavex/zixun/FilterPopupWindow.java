/*
 * Shows a two-option radio list in a popup and reports the chosen option to a listener as index 0
 * or 1, closing the popup after a pick. The constructor configures the window, inflates the layout
 * and wires the radio listener, and only then checks the initial option.
 */
package com.selsavex.zixun;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RadioGroup;

public class FilterPopupWindow extends PopupWindow {

    /**
     * Index of the checked option: 0 for radio_btn1 and 1 for any other button.
     */
    private int checkedIndex = 0;

    private Context context;
    private RadioGroup radioGroup;
    private OnSelectListener onSelectListener;

    public FilterPopupWindow(Context context) {
        this.context = context;

        setupWindow();

        View contentView = LayoutInflater.from(this.context).inflate(R.layout.layout_filter_popup_window, null);
        radioGroup = (RadioGroup) contentView.findViewById(R.id.radio_group);

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                checkedIndex = (checkedId == R.id.radio_btn1) ? 0 : 1;
                // Without a listener the choice is only recorded and the popup stays open.
                if (onSelectListener != null) {
                    onSelectListener.onSelected(checkedIndex);
                    dismiss();
                }
            }
        });

        // This runs while onSelectListener is still null, so checking the first button here
        // notifies no one and does not dismiss the popup.
        setSelectedIndex(checkedIndex);
        setContentView(contentView);
    }

    private void setupWindow() {
        setAnimationStyle(android.R.style.Animation_Dialog);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
        setFocusable(true);
    }

    /**
     * Once a listener is set, checking a different button fires onCheckedChanged, which calls the
     * listener and dismisses the popup.
     */
    public void setSelectedIndex(int index) {
        this.checkedIndex = index;
        if (radioGroup != null) {
            radioGroup.check((index == 0) ? R.id.radio_btn1 : R.id.radio_btn2);
        }
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    public interface OnSelectListener {
        void onSelected(int index);
    }
}
