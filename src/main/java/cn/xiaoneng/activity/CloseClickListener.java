/*
 * Finishes the picture viewer activity when the bound view is clicked; nothing else runs.
 */
package cn.xiaoneng.activity;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {
    final ShowPictureActivity activity;
    
    CloseClickListener(ShowPictureActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
