/*
 * Generated ButterKnife binder for QuavaVoHaoFragment. The constructor looks up the required
 * RecyclerView in source and stores it in the fragment, and unbind clears it. A second unbind
 * throws because target is already null.
 */
package com.selsavex.zixun.ui.home.qijiahao;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quavavo.o2o.pro.R;

public class QuavaVoHaoFragment_ViewBinding implements Unbinder {
    private QuavaVoHaoFragment target;

    public QuavaVoHaoFragment_ViewBinding(QuavaVoHaoFragment target, View source) {
        this.target = target;

        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        QuavaVoHaoFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecyclerView = null;
    }
}
