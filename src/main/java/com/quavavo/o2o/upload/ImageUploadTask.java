/*
 * Supplies an image upload to the UploadTask machinery. setRequest stores the URL and files, the
 * base class posts them off the main thread, and onResponse maps the server's JSON reply to the
 * ResponseListener given to setListener.
 */
package com.quavavo.o2o.upload;

import android.app.Activity;

import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.quavavo.o2o.R;
import com.quavavo.o2o.common.AppCache;
import com.quavavo.o2o.net.ResponseListener;

import java.io.File;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public final class ImageUploadTask extends UploadTask {
	private AppCache appCache;
	private HashMap<String, Object> params;
	private HashMap<String, File> files;
	private ResponseListener listener;
	private String url;

	public ImageUploadTask(Activity activity, AppCache appCache) {
		super(activity, appCache);
		this.appCache = appCache;
	}

	public final void setListener(ResponseListener listener) {
		this.listener = listener;
	}

	public final void setRequest(String url, HashMap<String, File> files) {
		this.url = url;
		// Text parameters are always cleared, so the multipart body carries only file parts.
		this.params = null;
		this.files = files;
	}

	@Override
	public final String getUrl() {
		return this.url;
	}

	@Override
	public final HashMap<String, Object> getParams() {
		return this.params;
	}

	@Override
	public final HashMap<String, File> getFiles() {
		return this.files;
	}

	@Override
	public final void onResponse(String result) throws JSONException {

		JSONObject jsonObject = NBSJSONObjectInstrumentation.init(result);

		// getString throws JSONException when response_code is absent or the body is not JSON;
		// UploadTask then logs it and the listener hears nothing. Only "000" counts as success and
		// passes the whole reply on as a string, while any other code goes to onFailure.
		String errorid = jsonObject.getString("response_code");
		if ("000".equals(errorid)) {
			this.listener.onResult(!(jsonObject instanceof JSONObject)?jsonObject.toString():NBSJSONObjectInstrumentation.toString(jsonObject));
		} else {
			this.listener.onFailure(errorid);
		}
	}

	@Override
	public final void onTimeout() {
		AppCache.showMessageId(R.string.time_out);
	}

	/**
	 * Widens the base start to public; it starts the upload and shows the progress dialog.
	 */
	@Override
	public final void start() {
		super.start();
	}
}
