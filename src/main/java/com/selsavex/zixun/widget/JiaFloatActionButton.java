/*
 * Builds a vertical stack of three square buttons in code and keeps the two choice buttons hidden
 * until the main button toggles them. The visibility of postButton stands for the state of both
 * choices, because setMenuShown always sets the two together.
 */
package com.selsavex.zixun.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The floating "write" button of the forum screens: a tap opens its two choices, a text post or a
 * video post, and a tap on a choice hands it to the listener and closes them again.
 */
public class JiaFloatActionButton extends LinearLayout {

    public interface OnPostEditClickListener {
        void editPost();

        void editVideo();
    }

    private final TextView postButton;
    private final TextView videoButton;
    private OnPostEditClickListener onPostEditListener;

    public JiaFloatActionButton(Context context) {
        this(context, null);
    }

    public JiaFloatActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        // Buttons stack top to bottom in the order they are added, so the main button ends up
        // lowest and the choices open above it.
        videoButton = addButton(context, "\u89c6\u9891");
        postButton = addButton(context, "\u53d1\u5e16");
        final TextView mainButton = addButton(context, "+");
        // This call must follow the three addButton calls, because setMenuShown uses both choice
        // fields.
        setMenuShown(false);
        mainButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the menu: it opens when the post choice is hidden and closes when it is
                // shown.
                setMenuShown(postButton.getVisibility() != View.VISIBLE);
            }
        });
        postButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu closes before the listener runs, and it still closes when no listener
                // is set.
                setMenuShown(false);
                if (onPostEditListener != null) onPostEditListener.editPost();
            }
        });
        videoButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setMenuShown(false);
                if (onPostEditListener != null) onPostEditListener.editVideo();
            }
        });
    }

    private TextView addButton(Context context, String text) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setGravity(Gravity.CENTER);
        button.setTextColor(0xffffffff);
        button.setBackgroundColor(0xffee2d1b);
        // Each button is 48dp square with a quarter of that as its top margin; at density 3 that
        // is 144px with a 36px margin.
        int size = (int) (48 * context.getResources().getDisplayMetrics().density);
        LayoutParams params = new LayoutParams(size, size);
        params.topMargin = size / 4;
        addView(button, params);
        return button;
    }

    private void setMenuShown(boolean shown) {
        postButton.setVisibility(shown ? View.VISIBLE : View.GONE);
        videoButton.setVisibility(shown ? View.VISIBLE : View.GONE);
    }

    public void setOnPostEditListener(OnPostEditClickListener listener) {
        this.onPostEditListener = listener;
    }
}
