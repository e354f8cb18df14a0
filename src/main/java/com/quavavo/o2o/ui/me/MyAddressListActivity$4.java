package com.quavavo.o2o.ui.me;

import com.quavavo.o2o.model.ErrorCode;
import com.quavavo.o2o.net.ResponseListener;

import org.json.JSONObject;

/**
 * Handles the reload after a change. Errors show a fixed network-failure text, not the error's own
 * description.
 */
final class MyAddressListActivity$4 extends ResponseListener {
    final MyAddressListActivity activity;

    MyAddressListActivity$4(MyAddressListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onError(ErrorCode errorCode) {
        super.onError(errorCode);
        MyAddressListActivity.access$4500(this.activity);
        this.activity.appCache.showMessageLegacy("网络连接失败");
    }

    @Override
    public final void onJsonResult(JSONObject response) {
        super.onJsonResult(response);
        MyAddressListActivity.access$5300(this.activity, response);
        // Only the adapter is updated; the list and empty-view visibility stay as they were.
        if (this.activity.addresses != null) {
            this.activity.adapter.setData(this.activity.addresses);
            this.activity.adapter.refresh();
        }
        MyAddressListActivity.access$4500(this.activity);
        this.activity.hideLoading();
    }
}
