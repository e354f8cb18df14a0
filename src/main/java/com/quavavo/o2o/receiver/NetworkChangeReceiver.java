/*
 * On each broadcast, scans every network the connectivity service lists and records whether a
 * mobile and a wifi network are connected. It then writes the result into the static fields
 * MainActivity.isNotNet and MainActivity.notNetdialogNum.
 */
package com.quavavo.o2o.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.quavavo.o2o.MainActivity;
import com.quavavo.o2o.common.log.Logger;

/**
 * 网络监听
 */
public class NetworkChangeReceiver extends BroadcastReceiver {
	private static final String TAG = NetworkChangeReceiver.class.getName();
	@Override
	public void onReceive(Context context, Intent intent) {
		//ConnectivityManager 就是管理网络连接的，包括wifi,移动数据,以及蓝牙网络连接方式的类。
		try {
			ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo[] info = manager.getAllNetworkInfo();
			// Nullable Booleans: null means no network of that type was listed, as opposed to
			// listed but not connected. If several of one type appear, the last one scanned
			// decides.
			Boolean mobileState = null,wifiState = null;
			for(NetworkInfo networkInfo: info){
				switch(networkInfo.getType()){
				case ConnectivityManager.TYPE_MOBILE:{ mobileState = NetworkInfo.State.CONNECTED.equals(networkInfo.getState()); break;}
				case ConnectivityManager.TYPE_WIFI: {wifiState = NetworkInfo.State.CONNECTED.equals(networkInfo.getState());break;}
				default:;
				}
			}
			Logger.info(TAG, "网络发生改变");
			// Online if either type is connected; e.g. wifi null and mobile false takes the
			// offline branch.
			if ((wifiState != null && wifiState) || (mobileState != null && mobileState)) {
				Logger.info(TAG, "网络连接成功");
				MainActivity.isNotNet = false;
				// The counter is reset only on reconnect; the offline branch leaves it unchanged.
				MainActivity.notNetdialogNum = 0;
			} else {
				Logger.info(TAG, "网络中断");
				MainActivity.isNotNet = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
