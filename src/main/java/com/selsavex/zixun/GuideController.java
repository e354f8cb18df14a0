/*
 * Runs one showing of a newbie guide built by GuideManager. show checks the per-label count in
 * SharedPreferences, adds a full-screen layer to the activity's content view and draws the current
 * page. Taps step through the pages, and remove takes the layer away and increments the count. The
 * page index lives in this controller, so each show call gets a fresh controller that starts on
 * page 0.
 */
package com.selsavex.zixun;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A newbie guide on screen: a dimmed layer over the activity's content with its page's views cut
 * out as circles and the page layout on top. A tap shows the next page; after the last one the
 * guide goes and its showing is counted under its label, so it shows at most showCount times.
 */
public class GuideController {

    private static final String PREFS = "newbie_guide";

    private final GuideManager manager;
    private FrameLayout layer;
    private int page;

    GuideController(GuideManager manager) {
        this.manager = manager;
    }

    private SharedPreferences prefs() {
        return manager.activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    void show() {
        // Shows nothing when there are no pages or the stored count has reached showCount; layer
        // then stays null, so remove does nothing.
        if (manager.pages.isEmpty() || prefs().getInt(manager.label, 0) >= manager.showCount) {
            return;
        }
        final ViewGroup content = manager.activity.findViewById(android.R.id.content);
        layer = new FrameLayout(manager.activity) {
            private final Paint clear = new Paint(Paint.ANTI_ALIAS_FLAG);

            {
                // FrameLayout skips onDraw by default; without this the dim layer and its holes
                // would not be drawn.
                setWillNotDraw(false);
                // A software layer makes CLEAR erase only this view's own pixels, so the holes
                // show the content beneath instead of black.
                setLayerType(LAYER_TYPE_SOFTWARE, null);
                clear.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            }

            @Override
            protected void onDraw(Canvas canvas) {
                canvas.drawColor(0xB3000000);
                int[] origin = new int[2];
                getLocationInWindow(origin);
                // Hole positions are window coordinates made relative to the layer, so they line
                // up with the views under it.
                for (View view : manager.pages.get(page).views) {
                    int[] at = new int[2];
                    view.getLocationInWindow(at);
                    // The circle covers the view's longer side; a 200x80 view gets radius 100
                    // around its center.
                    float radius = Math.max(view.getWidth(), view.getHeight()) / 2f;
                    canvas.drawCircle(at[0] - origin[0] + view.getWidth() / 2f, at[1] - origin[1] + view.getHeight() / 2f, radius, clear);
                }
            }
        };
        layer.setBackgroundColor(Color.TRANSPARENT);
        // Being clickable, the layer takes every tap, so the content under the holes cannot be
        // tapped while the guide shows.
        layer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (page + 1 < manager.pages.size()) {
                    page++;
                    showPage();
                } else {
                    remove();
                }
            }
        });
        content.addView(layer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        showPage();
        if (manager.listener != null) manager.listener.onShown(this);
    }

    private void showPage() {
        layer.removeAllViews();
        int layoutId = manager.pages.get(page).layoutId;
        // A page layout id of 0 shows only the dim layer and its holes.
        if (layoutId != 0) LayoutInflater.from(manager.activity).inflate(layoutId, layer, true);
        // Redraws the holes for the new page's views.
        layer.invalidate();
    }

    /** Takes the guide off the screen and counts this showing. */
    public void remove() {
        // Guards against counting twice when the guide is already gone or was never shown.
        if (layer == null || layer.getParent() == null) return;
        ((ViewGroup) layer.getParent()).removeView(layer);
        prefs().edit().putInt(manager.label, prefs().getInt(manager.label, 0) + 1).apply();
        if (manager.listener != null) manager.listener.onDismissed(this);
    }
}
