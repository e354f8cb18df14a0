/*
 * Callback base whose four handlers do nothing, so subclasses override only the response or error
 * cases they need.
 */
package com.quavavo.o2o.listener;

import com.quavavo.o2o.model.ErrorCode;

import org.json.JSONObject;

public class DefaultListener {

	public void onResponse(String response) {
	}

	public void onResponse(JSONObject response) {
	}

	public void onError(ErrorCode err) {
	}

	public void onErrorString(String err) {
	}
}
