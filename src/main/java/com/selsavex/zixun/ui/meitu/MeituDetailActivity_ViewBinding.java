/*
 * Looks up the three text views of MeituDetailActivity and assigns them to its fields, on top of
 * the bindings the base binding sets up. unbind clears them again.
 */
package com.selsavex.zixun.ui.meitu;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.selsavex.zixun.R;
import com.selsavex.zixun.ui.meitu.base.BaseMTDetailActivity_ViewBinding;

public class MeituDetailActivity_ViewBinding extends BaseMTDetailActivity_ViewBinding {
    private MeituDetailActivity target;

    public MeituDetailActivity_ViewBinding(MeituDetailActivity target, View source) {
        super(target, source);
        this.target = target;
        // Each lookup throws if its view is missing or has the wrong type, so the layout must
        // contain all three ids.
        target.mTitle = Utils.findRequiredViewAsType(source, R.id.text_title, "field 'mTitle'", TextView.class);
        target.mLabel = Utils.findRequiredViewAsType(source, R.id.text_view1, "field 'mLabel'", TextView.class);
        target.mDescription = Utils.findRequiredViewAsType(source, R.id.text_description, "field 'mDescription'", TextView.class);
    }

    @Override
    public void unbind() {
        MeituDetailActivity target = this.target;
        // A second unbind throws. The fields are nulled before the base class clears its own
        // bindings.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.mTitle = null;
        target.mLabel = null;
        target.mDescription = null;
        super.unbind();
    }
}
