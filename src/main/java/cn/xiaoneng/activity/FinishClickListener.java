/*
 * Finishes the leave-message activity when the bound view is clicked, without checking or saving
 * the form.
 */
package cn.xiaoneng.activity;

import android.view.View;

final class FinishClickListener implements View.OnClickListener {
    final LeaveMsgActivity activity;
    
    FinishClickListener(LeaveMsgActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
