/*
 * Wires the three BaseQAActivity title bar containers to its search, back and quiz handlers. No
 * fields are bound, so unbind only detaches the listeners. Any bound activity's layout must
 * contain all three ids, because findRequiredView throws otherwise.
 */
package com.selsavex.zixun.ui.qa;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selsavex.zixun.R;

public class BaseQAActivity_ViewBinding implements Unbinder {
    private BaseQAActivity target;

    /**
     * Held so unbind can remove the listeners; each is null after unbind.
     */
    private View searchContainerView;
    private View leftContainerView;
    private View rightContainerView;

    public BaseQAActivity_ViewBinding(final BaseQAActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.search_container, "method 'search'");
        searchContainerView = view;
        // The debouncing listener filters rapid repeat taps, so one double tap does not open two
        // search screens.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.search();
            }
        });
        view = Utils.findRequiredView(source, R.id.left_container, "method 'back'");
        leftContainerView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.back();
            }
        });
        view = Utils.findRequiredView(source, R.id.right_container, "method 'quiz'");
        rightContainerView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.quiz();
            }
        });
    }

    @Override
    public void unbind() {
        // A second unbind finds target null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        searchContainerView.setOnClickListener(null);
        searchContainerView = null;
        leftContainerView.setOnClickListener(null);
        leftContainerView = null;
        rightContainerView.setOnClickListener(null);
        rightContainerView = null;
    }
}
