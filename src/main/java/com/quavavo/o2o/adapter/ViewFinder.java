/*
 * Finds a child view by id and caches it in a SparseArray stored as the parent's tag, so that tag
 * must not be used for anything else.
 */
package com.quavavo.o2o.adapter;

import android.util.SparseArray;
import android.view.View;

public final class ViewFinder {

    // 子控件缓存在父控件的 tag 中
    public static <T extends View> T findView(View parent, int id) {
        @SuppressWarnings("unchecked")
        SparseArray<View> tag = (SparseArray<View>) parent.getTag();
        if (tag == null) {
            tag = new SparseArray<>(5);
            parent.setTag(tag);
        }
        View child = tag.get(id);
        if (child == null) {
            child = parent.findViewById(id);
            tag.put(id, child);
        }
        @SuppressWarnings("unchecked")
        T view = (T) child;
        return view;
    }

}
