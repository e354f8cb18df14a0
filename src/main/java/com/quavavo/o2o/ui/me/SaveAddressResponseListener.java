/*
 * Handles the server reply to an address save or update. A statusCode of "200" inside
 * msg_encrypted leads to parsing result as an Address; a nested statusCode of "201" shows the
 * ten-address limit message and closes without a result, otherwise the saved address returns to
 * the caller with result code 22. Any other status, malformed JSON or a transport error only shows
 * a failure toast and leaves the activity open.
 */
package com.quavavo.o2o.ui.me;

import android.content.Intent;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.quavavo.o2o.common.AppCache;
import com.quavavo.o2o.common.Toaster;
import com.quavavo.o2o.net.ResponseListener;
import com.quavavo.o2o.model.ErrorCode;
import com.quavavo.o2o.model.db.Address;

import org.json.JSONException;
import org.json.JSONObject;

final class SaveAddressResponseListener extends ResponseListener {

    final MyAddressAddActivity activity;
    final Address address;

    SaveAddressResponseListener(MyAddressAddActivity activity, Address address) {
        super();
        this.activity = activity;
        this.address = address;
    }

    @Override
    public final void onJsonResult(JSONObject json) {
        super.onJsonResult(json);
        try {
            JSONObject jso = json.getJSONObject("msg_encrypted");
            String statusCode = jso.getString("statusCode");
            if (statusCode.equals("200")) {
                Bundle bundle = new Bundle();
                Address response = JSON.parseObject(jso.getString("result"), Address.class);
                if ("201".equals(response.getStatusCode())) {
                    Toaster.show("您最多只能添加十个地址");
                    activity.finish();
                } else {
                    bundle.putSerializable("address", response);
                    bundle.putInt("position", activity.position);
                    // cur_pos follows the default flag of the submitted address, not the parsed
                    // response: 0 when it was marked default, otherwise -1.
                    if (address.getIs_default() == 1) {
                        bundle.putInt("cur_pos", 0);
                    } else {
                        bundle.putInt("cur_pos", -1);
                    }
                    Intent intent = new Intent();
                    intent.putExtras(bundle);
                    activity.setResult(22, intent);
                    activity.finish();

                }
            } else {
                AppCache cache = activity.cache;
                cache.showMessageLegacy("获取数据失败");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // -100 tells a malformed reply apart from transport errors, which show their own code
            // or -102 when none is given.
            Toaster.showWithNumber("获取数据失败", -100);
        }

    }

    @Override
    public final void onError(ErrorCode error) {
        super.onError(error);
        if (error != null) {
            Toaster.showWithNumber("获取数据失败", error.getErrorCode());
        } else {
            Toaster.showWithNumber("获取数据失败", -102);
        }

    }
}
