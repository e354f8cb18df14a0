/*
 * Supplies request credentials computed fresh on each read: a fixed app key, the device id from
 * DataManager, and the session id from QOPENService's key manager. The setters and stored fields
 * are ignored by every getter.
 */
package com.quavavo.o2o.model;

import com.quavavo.o2o.CrashApplication;
import com.quavavo.o2o.common.DataManager;
import com.quavavo.o2o.common.QOPENService;

public class AuthInfo {
	private String appkey;
	private String deviceid;
	private String sessionid = "";

	public String getAppkey() {
		return "YOUR_APP_KEY";
	}

	public void setAppkey(String appkey) {
	}

	public String getDeviceid() {
		return DataManager.getInstance(CrashApplication.getInstance())
				.getPhoneDeviceId();
	}

	public void setDeviceid(String deviceid) {
	}

	public String getSessionid() {
		return QOPENService.qpiKeyManager.getAuthInfo().sessionId;
	}

	public void setSessionid(String sessionid) {
	}

}
