package com.quavavo.o2o.ui.me;

import com.selsavex.blossom.ios_dialog.IosAlertDialog;
import com.quavavo.o2o.common.AppUpdateHelper;
import com.quavavo.o2o.common.Toaster;
import com.quavavo.o2o.common.model.CNVResponse;
import com.quavavo.o2o.common.update.AutoUpdatePolicy;
import com.quavavo.o2o.util2.ProgressDialog2;

final class MyMoreActivity$6 implements AppUpdateHelper.UpdateCallback {
    final MyMoreActivity activity;
    final ProgressDialog2 val$progressDialog;

    MyMoreActivity$6(MyMoreActivity activity, ProgressDialog2 progressDialog) {
        this.activity = activity;
        this.val$progressDialog = progressDialog;
    }

    @Override
    public final void onResult(boolean success, Object result) {
        CNVResponse response = (CNVResponse) result;
        // The progress dialog is closed first on every path, including failure.
        this.val$progressDialog.dismiss();
        // A null response counts as failure even when success is true.
        if (success && response != null) {
            // Only status 100 opens the update dialog. Any other status just shows the response
            // message as a toast.
            if (response.status == 100) {
                // The "later" button stays enabled unless the update is an automatic one and the policy allows it.
                new IosAlertDialog(this.activity).inflate2().setTitle("发现新版本:" + response.version).setCancelable(false).setMessage(response.message).setNegativeButton("以后再说", new MyMoreActivity$6$2(this)).setNegativeButtonEnabled(!response.is_auto_update || !AutoUpdatePolicy.allows(this.activity.getAppContext())).setPositiveButton("马上更新", new MyMoreActivity$6$1(this, response)).show();
            } else {
                Toaster.show(response.message);
            }
        } else {
            Toaster.show("获取新版本失败，请稍候重试～");
        }
    }
}
