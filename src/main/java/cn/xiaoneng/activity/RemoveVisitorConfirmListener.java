/*
 * Runs when the removal dialog is confirmed: it hides the remove-visitor button and sets
 * evaluateResult to 0. RemoveVisitorClickListener only opens the dialog when the value is 1, so a
 * later click on that button shows nothing.
 */
package cn.xiaoneng.activity;

import android.view.View;

import cn.xiaoneng.chat2.ChatEventDispatcher;
import cn.xiaoneng.chat2.ChatSessionState;
import cn.xiaoneng.uiview.ConfirmDialog;

final class RemoveVisitorConfirmListener implements ConfirmDialog.ConfirmDialogListener {
    final RemoveVisitorClickListener outer;
    
    RemoveVisitorConfirmListener(RemoveVisitorClickListener outer) {
        this.outer = outer;
    }
   
    @Override
    public final void onConfirm() {
    	if (ChatEventDispatcher.getInstance().statusListener != null) {
            ChatEventDispatcher.getInstance();
            ChatSessionState session = outer.activity.session;
    	}
        outer.activity.removeVisitorButton.setVisibility(View.GONE);
        outer.activity.session.evaluateResult = 0;
    }
}
