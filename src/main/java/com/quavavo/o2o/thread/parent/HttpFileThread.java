/*
 * Holds a URL, object parameters and file parameters given through setParam, and returns them
 * through the HttpMultiFileThread overrides getUrl, getParam and getFileParam. The response string
 * passed to setResult is parsed as JSON and routed to a DefaultListener according to its
 * response_code. Timeouts are reported with a toast through the DataManager. setListener and
 * setParam should both be called before threadStart, because setResult dereferences the listener
 * and the getters return null until set.
 */
package com.quavavo.o2o.thread.parent;

import android.app.Activity;

import com.quavavo.o2o.R;
import com.quavavo.o2o.common.DataManager;
import com.quavavo.o2o.listener.DefaultListener;

import java.io.File;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpFileThread extends HttpMultiFileThread{
	private DefaultListener listener;
	private String url;
	private HashMap<String, Object> params;
	private HashMap<String, File> fileParams;
	private DataManager dataManager;
	
public HttpFileThread(Activity activity,DataManager dataManager) {
		super(activity,dataManager);
		this.dataManager=dataManager;
	}

   public void setListener(DefaultListener listener){
	   this.listener=listener;
   }
   
   public void setParam(String url, HashMap<String, Object> param,HashMap<String, File> filekey){
	   this.url=url;
	   this.params=param;
	   this.fileParams=filekey;
   }

	@Override
	public String getUrl() {
		return url;
	}

	@Override
	public void setResult(String result) throws JSONException {
		JSONObject jsonObj = new JSONObject(result);
		String code = jsonObj.getString("response_code");
		if ("000".equals(code)) {
			listener.onResponse(jsonObj.toString());
		} else {
			listener.onErrorString(code);
		}
	}
	
	@Override
	public void setTimeOut(String val) {
		dataManager.showToast(R.string.time_out, false);
		
	}
	
	@Override
	public void threadStart() {
		super.threadStart();
	}
	
	@Override
	public boolean isProgress() {
		return true;
	}



	@Override
	public HashMap<String, Object> getParam() {
		return params;
	}
	@Override
	public HashMap<String, File> getFileParam() {
		return fileParams;
	}
}
