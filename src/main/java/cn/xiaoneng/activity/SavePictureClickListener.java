/*
 * Saves the image view's drawing cache bitmap to the activity's picturePath when clicked and
 * reports the outcome in a short toast.
 */
package cn.xiaoneng.activity;

import android.view.View;
import android.widget.Toast;

final class SavePictureClickListener implements View.OnClickListener {
    final ShowPictureActivity activity;
    
    SavePictureClickListener(ShowPictureActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(View v) {
        try {
            // Any exception from reading the cache or writing the file goes to the catch,
            // including a NullPointerException when imageView is null.
            ShowPictureActivity.savePicture(activity.imageView.getDrawingCache(), activity.picturePath);
            // The success toast is shown only when savePicture returns normally. Any failure
            // shows a failure toast.
            Toast.makeText(activity.getApplicationContext(), activity.getResources().getString(com.chat.sdk.R.string.xn_tt_savepicture_success), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(activity.getApplicationContext(), activity.getResources().getString(com.chat.sdk.R.string.xn_tt_savepicture_failed), Toast.LENGTH_SHORT).show();
        }
    }
}
