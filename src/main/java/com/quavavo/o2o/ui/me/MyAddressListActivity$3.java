package com.quavavo.o2o.ui.me;

import com.quavavo.o2o.model.ErrorCode;
import com.quavavo.o2o.net.ResponseListener;

import org.json.JSONObject;

/**
 * Handles loading the address list. access$4500 runs on both the error path and the success path.
 */
final class MyAddressListActivity$3 extends ResponseListener {
    final MyAddressListActivity activity;

    MyAddressListActivity$3(MyAddressListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onError(ErrorCode errorCode) {
        super.onError(errorCode);
        MyAddressListActivity.access$4500(this.activity);
        this.activity.appCache.showMessageLegacy(errorCode.getErrorDesc());
    }

    @Override
    public final void onJsonResult(JSONObject response) {
        super.onJsonResult(response);
        MyAddressListActivity.access$5200(this.activity, response, this.activity.pageParams);
        // A null list shows the empty view. A non-null but empty list still shows the list view.
        if (this.activity.addresses != null) {
            this.activity.adapter.setData(this.activity.addresses);
            // 0 and 8 are View.VISIBLE and View.GONE.
            this.activity.listView.setVisibility(0);
            this.activity.emptyView.setVisibility(8);
        } else {
            this.activity.listView.setVisibility(8);
            this.activity.emptyView.setVisibility(0);
        }
        MyAddressListActivity.access$4500(this.activity);
        this.activity.hideLoading();
    }
}
