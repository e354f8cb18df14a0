/*
 * Asks for confirmation before removing the visitor, but only when the session's evaluateResult is
 * 1; any other value makes the click do nothing. The dialog uses the XNDialog style with localized
 * message, confirm and cancel texts. RemoveVisitorConfirmListener handles the confirmation.
 */
package cn.xiaoneng.activity;

import android.view.View;

import cn.xiaoneng.uiview.ConfirmDialog;

final class RemoveVisitorClickListener implements View.OnClickListener {
    final ChatActivity activity;
    
    RemoveVisitorClickListener(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
    	
		if (activity.session.evaluateResult == 1) {
			ConfirmDialog.ConfirmDialogListener confirmdialoglistener = new RemoveVisitorConfirmListener(this);
			ConfirmDialog.create(activity, com.chat.sdk.R.style.XNDialog, activity.getResources().getString(com.chat.sdk.R.string.xn_remove_visitor), 
					activity.getResources().getString(com.chat.sdk.R.string.xn_confirm), activity.getResources().getString(com.chat.sdk.R.string.xn_cancel), 
					confirmdialoglistener).show();
		}
    }
}
