/*
 * Finishes the picture viewer activity when the bound view is clicked; nothing else runs.
 */
package cn.xiaoneng.activity;

import android.view.View;

final class ExitClickListener implements View.OnClickListener {
    final ShowPictureActivity activity;
    
    ExitClickListener(ShowPictureActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
