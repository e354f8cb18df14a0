/*
 * Validates the leave-message form and, if it passes, records and sends the message and then shows
 * a progress dialog. Checks run in a fixed order, and each failure shows one toast and stops:
 * content, then name, then at least one of phone or email, then the phone format, then the email
 * format. The message goes out with the current session and session id, or null for both when
 * there is no ChatController.
 */
package cn.xiaoneng.activity;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import cn.xiaoneng.chat2.ChatController;
import cn.xiaoneng.chat2.ChatSessionState;
import cn.xiaoneng.client.LeaveMessageInfo;
import cn.xiaoneng.api2.ChatSessionManager;

final class SubmitClickListener implements View.OnClickListener {
    final LeaveMsgActivity activity;
    
    SubmitClickListener(LeaveMsgActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        try {
            // Name, content and email are trimmed but phone is not, so a phone of only spaces
            // counts as non-empty and is passed to isPhoneNumber.
            String name = activity.nameEdit.getText().toString().trim();
            activity.content = activity.contentEdit.getText().toString().trim();
            String phone = activity.phoneEdit.getText().toString();
            String email = activity.emailEdit.getText().toString().trim();
            if (!TextUtils.isEmpty(activity.content) && !TextUtils.isEmpty(name)) {
                // Passes when either contact field has text. For example, an empty phone with a
                // filled email goes on to the format checks, while both empty fails.
                if (!(TextUtils.isEmpty(email) && TextUtils.isEmpty(phone))) {
                    if (TextUtils.isEmpty(phone) || LeaveMsgActivity.isPhoneNumber(phone)) {
                        // An empty email is accepted here, so a valid phone alone is enough; a
                        // non-empty email must satisfy isEmail.
                        if (!(LeaveMsgActivity.isEmail(email) || TextUtils.isEmpty(email))) {
                            activity.toast = Toast.makeText(activity.getApplicationContext(), activity.getResources().getString(com.chat.sdk.R.string.xn_tt_leavemsgtip_trueemail), 0);
                            // Toasts are anchored at the top and pushed down by half the screen
                            // height; a duration of 0 equals Toast.LENGTH_SHORT.
                            activity.toast.setGravity(Gravity.TOP, 0, activity.screenHeight / 2);
                            activity.toast.show();
                            return;
                        }
                        LeaveMessageInfo info = new LeaveMessageInfo();
                        info.name = name;
                        info.phone = phone;
                        info.email = email;
                        info.content = activity.content;
                        // When ChatController.getInstance() returns null, both the recorded
                        // session and the sent session id are null.
                        ChatSessionState currentSession = ChatController.getInstance() != null ? ChatController.getInstance().getCurrentSession() : null;
                        LeaveMsgActivity.recordLeaveMessage(currentSession, info);
                        ChatSessionManager.getInstance().sendLeaveMessage(ChatController.getInstance() != null ? ChatController.getInstance().getCurrentSessionId() : null, info);

                        // The dialog goes into a static field shared by all LeaveMsgActivity
                        // instances, replacing any earlier one.
                        LeaveMsgActivity.progressDialog = LeaveMsgActivity.createProgressDialog(activity, "正在留言...");
                        LeaveMsgActivity.progressDialog.show();
                    } else {
                        activity.toast = Toast.makeText(activity.getApplicationContext(), activity.getResources().getString(com.chat.sdk.R.string.xn_tt_leavemsgtip_truephone), 0);
                        activity.toast.setGravity(Gravity.TOP, 0, activity.screenHeight / 2);
                        activity.toast.show();
                        return;
                    }
                } else {
                    activity.toast = Toast.makeText(activity.getApplicationContext(), activity.getResources().getString(com.chat.sdk.R.string.xn_tt_leavemsgtip_phoneormail), 0);
                    activity.toast.setGravity(Gravity.TOP, 0, activity.screenHeight / 2);
                    activity.toast.show();
                    return;
                }
            } else if (TextUtils.isEmpty(activity.content)) {
                activity.toast = Toast.makeText(activity.getApplicationContext(), activity.getResources().getString(com.chat.sdk.R.string.xn_tt_leavemsgtip_content), 0);
                activity.toast.setGravity(Gravity.TOP, 0, activity.screenHeight / 2);
                activity.toast.show();
            } else if (TextUtils.isEmpty(name)) {
                activity.toast = Toast.makeText(activity.getApplicationContext(), activity.getResources().getString(com.chat.sdk.R.string.xn_tt_leavemsgtip_name), 0);
                activity.toast.setGravity(Gravity.TOP, 0, activity.screenHeight / 2);
                activity.toast.show();
            }
        } catch (Exception e) {
            // Any exception while reading fields or sending is printed, and the click ends without
            // a toast.
            e.printStackTrace();
        }
    }
}
