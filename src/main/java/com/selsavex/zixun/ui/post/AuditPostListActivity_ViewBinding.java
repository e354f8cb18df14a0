/*
 * Extends the base recycler-activity binding so it also binds AuditPostListActivity's refresh
 * layout. The super constructor binds the inherited views first. unbind() clears mRefreshLayout
 * and then delegates to the base unbind; it works once, because a later call finds activity
 * already null and throws IllegalStateException.
 */
package com.selsavex.zixun.ui.post;

import android.view.View;

import butterknife.internal.Utils;

import com.selsavex.common.pullrefresh.PullToRefreshLayoutCommon;
import com.selsavex.zixun.R;
import com.selsavex.zixun.ui.base.BaseRecyclerViewActivity_ViewBinding;

public class AuditPostListActivity_ViewBinding extends BaseRecyclerViewActivity_ViewBinding {
    private AuditPostListActivity activity;

    public AuditPostListActivity_ViewBinding(AuditPostListActivity auditPostListActivity, View view) {
        super(auditPostListActivity, view);
        this.activity = auditPostListActivity;
        auditPostListActivity.mRefreshLayout = Utils.findRequiredViewAsType(view, R.id.refresh_layout, "field 'mRefreshLayout'", PullToRefreshLayoutCommon.class);
    }

    @Override // com.selsavex.zixun.ui.base.BaseRecyclerViewActivity_ViewBinding, butterknife.Unbinder
    public void unbind() {
        AuditPostListActivity auditPostListActivity = this.activity;
        if (auditPostListActivity != null) {
            this.activity = null;
            auditPostListActivity.mRefreshLayout = null;
            // The base unbind runs only on the first call, after this class's own field has been
            // cleared.
            super.unbind();
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
