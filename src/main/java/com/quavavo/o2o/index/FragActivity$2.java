package com.quavavo.o2o.index;

import com.alibaba.fastjson.JSON;
import com.quavavo.o2o.index.me.model.OrderSate;
import com.quavavo.o2o.model.ErrorCode;
import com.quavavo.o2o.net.ResponseListener;
import com.quavavo.o2o.widget.BadgeView;

import org.json.JSONException;
import org.json.JSONObject;

final class FragActivity$2 extends ResponseListener {
	final FragActivity outer;
	final BadgeView badge;

	FragActivity$2(FragActivity activity, BadgeView badge) {
		super();
		this.outer = activity;
		this.badge = badge;
	}

	@Override
	public void onJsonResult(JSONObject result) {
		super.onJsonResult(result);
		try {
			JSONObject msg_plaintext = result.getJSONObject("msg_plaintext");
			JSONObject total = msg_plaintext.getJSONObject("result");
			OrderSate state = JSON.parseObject(total.getString("totalMap"), OrderSate.class);

			if (state.getZfCount() > 0 || state.getFhCount() > 0 || state.getShCount() > 0
					|| state.getPrCount() > 0 || state.getReturnCount() > 0) {
				badge.show();
			} else {
				badge.hide();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			badge.hide();
		}
	}

	@Override
	public void onError(ErrorCode error) {
		super.onError(error);
		badge.hide();
	}
}
