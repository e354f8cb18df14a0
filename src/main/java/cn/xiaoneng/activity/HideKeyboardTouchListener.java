/*
 * Hides the soft keyboard and the face panel whenever the chat list view is pressed, released or
 * dragged, so touching the message list dismisses both input surfaces. The window token comes from
 * the input panel's message edit box, not from the touched list. onTouch always returns false, so
 * the list still gets the event and keeps scrolling and handling clicks.
 */
package cn.xiaoneng.activity;

import android.view.MotionEvent;
import android.view.View;

final class HideKeyboardTouchListener implements View.OnTouchListener{
    final ChatActivity activity;
    
    HideKeyboardTouchListener(ChatActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // Other actions, such as ACTION_CANCEL, do nothing, and the id check makes the listener
        // inert on any other view.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (v.getId() == com.chat.sdk.R.id.chatListView) {
                	activity.inputPanel.gInputManager.hideSoftInputFromWindow(activity.inputPanel.messageEdit.getWindowToken(), 0);
                	activity.inputPanel.hideFacePanel();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (v.getId() == com.chat.sdk.R.id.chatListView) {
                	activity.inputPanel.gInputManager.hideSoftInputFromWindow(activity.inputPanel.messageEdit.getWindowToken(), 0);
                	activity.inputPanel.hideFacePanel();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (v.getId() == com.chat.sdk.R.id.chatListView) {
                	activity.inputPanel.gInputManager.hideSoftInputFromWindow(activity.inputPanel.messageEdit.getWindowToken(), 0);
                	activity.inputPanel.hideFacePanel();
                }
                break;
        }
        return false;
    }
}
