/*
 * Hides the soft keyboard when its view is clicked, fetching the input method manager again each
 * time and storing it on the activity. The clicked view's window token selects the window, and
 * flag 0 asks for no special hide behavior.
 */
package cn.xiaoneng.activity;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class HideKeyboardClickListener implements View.OnClickListener {
    final LeaveMsgActivity activity;
    
    HideKeyboardClickListener(LeaveMsgActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        activity.inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }
}
