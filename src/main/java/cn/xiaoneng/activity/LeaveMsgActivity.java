/*
 * Collects a left message: name, content, phone and mail fields. onCreate wires the submit, back
 * and root-tap listeners. The static instance and dialog fields let code outside the activity
 * reach the open form and its progress dialog. The static helpers hand the phone and mail checks
 * to Utils, copy the chat page's title and referrer into the outgoing message, and build the
 * sending dialog.
 */
package cn.xiaoneng.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import cn.xiaoneng.chat2.ChatSessionState;
import cn.xiaoneng.client.LeaveMessageInfo;
import cn.xiaoneng.net.Utils;

import com.chat.sdk.R;

/**
 * Leaves a message when no agent is online: name and content, and a phone or a mail address
 * (SubmitClickListener checks them). ChatSessionState closes it once the server took it.
 */
public class LeaveMsgActivity extends Activity {
    public static Dialog dialog;
    public static Dialog progressDialog;
    /**
     * Set in onCreate and cleared in onDestroy only by the instance that holds it, so a newer form
     * stays reachable.
     */
    public static LeaveMsgActivity instance;
    public EditText nameEdit;
    public EditText contentEdit;
    public EditText phoneEdit;
    public EditText emailEdit;
    public String content;
    public Toast toast;
    public int screenHeight;
    public InputMethodManager inputMethodManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.xn_activity_leavemsg);
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        nameEdit = (EditText) findViewById(R.id.xn_leavemsg_name);
        contentEdit = (EditText) findViewById(R.id.xn_leavemsg_content);
        phoneEdit = (EditText) findViewById(R.id.xn_leavemsg_phone);
        emailEdit = (EditText) findViewById(R.id.xn_leavemsg_email);
        findViewById(R.id.xn_leavemsg_submit).setOnClickListener(new SubmitClickListener(this));
        findViewById(R.id.xn_leavemsg_back).setOnClickListener(new FinishClickListener(this));
        findViewById(R.id.xn_leavemsg_root).setOnClickListener(new HideKeyboardClickListener(this));
    }

    @Override
    protected void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    public static boolean isPhoneNumber(String text) {
        return Utils.isPhoneNumber(text);
    }

    public static boolean isEmail(String text) {
        return Utils.isEmail(text);
    }

    /** The message names the page the chat was opened from (the chat's title and referrer). */
    public static void recordLeaveMessage(ChatSessionState session, LeaveMessageInfo info) {
        // A null session or null chat parameters leaves pageTitle and pageUrl as they were.
        if (session != null && session.chatParams != null) {
            info.pageTitle = session.chatParams.title;
            info.pageUrl = session.chatParams.ref;
        }
    }

    /** The "sending" dialog; the session's result closes it (dialog). */
    public static Dialog createProgressDialog(Context context, String message) {
        ProgressDialog progress = new ProgressDialog(context);
        progress.setMessage(message);
        // Cancellable, so the user can dismiss it with back before the session reports a result.
        progress.setCancelable(true);
        // Stored in the static dialog field, not progressDialog, so whatever closes it must read
        // dialog.
        dialog = progress;
        return progress;
    }
}
