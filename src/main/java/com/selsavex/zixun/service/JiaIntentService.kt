/*
 * Receives callbacks from the push SDK's background service. Data payloads are decoded as UTF-8
 * text and passed to PushMessageHelper. A newly assigned client id is stored in the ServerConfig
 * singleton and AppPrefs and, for a logged-in user, reported to the server along with device
 * details and passed to the app's tracker. The notification, process id, command and online-state
 * callbacks only write to the log.
 */
package com.selsavex.zixun.service

import android.content.Context
import android.util.Log
import com.igexin.sdk.GTIntentService
import com.igexin.sdk.message.GTCmdMessage
import com.igexin.sdk.message.GTNotificationMessage
import com.igexin.sdk.message.GTTransmitMessage
import com.selsavex.core.ServerConfig
import com.selsavex.zixun.MyApp
import com.selsavex.zixun.CommonUtils
import com.selsavex.zixun.ChannelManager
import com.selsavex.zixun.AppPrefs
import com.selsavex.zixun.model.BaseEntity
import com.selsavex.zixun.util.PushMessageHelper
import com.selsavex.zixun.ApiClient
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class JiaIntentService : GTIntentService() {

    /**
     * A null payload is logged as an error and dropped, so PushMessageHelper sees only messages
     * that carry bytes.
     */
    override fun onReceiveMessageData(context: Context, msg: GTTransmitMessage) {
        val payload = msg.payload
        if (payload == null) {
            Log.e(TAG, "receiver payload = null")
        } else {
            // The bytes are read as UTF-8. The decoded text and the original message object both
            // go to the helper.
            val data = String(payload, Charsets.UTF_8)
            Log.d(TAG, "receiver payload = $data")
            PushMessageHelper.handlePayload(context, data, msg)
        }
    }

    override fun onReceiveClientId(context: Context, clientId: String) {
        Log.e(TAG, "onReceiveClientId -> clientId = $clientId")
        // The id is saved in memory and in preferences before any check, so a logged-out user's
        // id, or an empty one, is still kept.
        ServerConfig.getInstance().setClientId(clientId)
        AppPrefs.saveClientId(clientId)
        val isLoggedIn = AppPrefs.isLoggedIn()
        // Reporting needs both conditions. An empty id such as "" skips both requests even when
        // the user is logged in.
        if (isLoggedIn && !clientId.isEmpty()) {
            // The launch-info response and any failure are both ignored, and nothing is retried.
            ApiClient.getInstance().launchInfo.enqueue(object : Callback<BaseEntity> {
                override fun onResponse(call: Call<BaseEntity>, response: Response<BaseEntity>) {

                }

                override fun onFailure(call: Call<BaseEntity>, t: Throwable) {

                }
            })
            // A missing or empty stored id both become null, so the map below holds null under
            // user_id rather than "".
            val userId = if (AppPrefs.getId() == null || AppPrefs.getId()!!.isEmpty())
                null
            else
                AppPrefs.getId()
            // The tracker, which sends the device's details with each event, is told about the
            // new client id.
            if (MyApp.getInstance().tjjManager != null)
                MyApp.getInstance().tjjManager.tracker.setCid(clientId)
            // Values are typed Any? because some entries, such as user_id, may be null.
            val bindDevice = HashMap<String, Any?>()

            bindDevice["device_type"] = "android"
            bindDevice["device_token"] = AppPrefs.getDeviceId()
            bindDevice["client_id"] = clientId
            bindDevice["app_channel"] = ChannelManager.getBaseChannel()
            bindDevice["city"] = AppPrefs.getCityPinyin()
            bindDevice["app_version"] = CommonUtils.getAppVersionName(context)
            bindDevice["user_id"] = userId
            bindDevice["app_id"] = MyApp.getAppId()
            // The call is queued asynchronously, so this method returns before either request
            // finishes. Its result is discarded.
            ApiClient.getInstance().bindDevice(bindDevice).enqueue(object : Callback<BaseEntity> {
                override fun onResponse(call: Call<BaseEntity>, response: Response<BaseEntity>) {

                }

                override fun onFailure(call: Call<BaseEntity>, t: Throwable) {

                }
            })
        }
    }

    /**
     * Only logs the clicked notification's fields. Opening any screen is left to other code.
     */
    override fun onNotificationMessageClicked(context: Context, msg: GTNotificationMessage) {
        Log.d(TAG, "onNotificationMessageClicked -> appid = " + msg.appid
                + "\ntaskid = " + msg.taskId
                + "\nmessageid = " + msg.messageId
                + "\npkg = " + msg.pkgName
                + "\ncid = " + msg.clientId
                + "\ntitle = " + msg.title
                + "\ncontent = " + msg.content)
    }

    /**
     * Only logs the arrived notification's fields; nothing is shown or stored here.
     */
    override fun onNotificationMessageArrived(context: Context, msg: GTNotificationMessage) {
        Log.d(TAG, "onNotificationMessageArrived -> appid = " + msg.appid
                + "\ntaskid = " + msg.taskId
                + "\nmessageid = " + msg.messageId
                + "\npkg = " + msg.pkgName
                + "\ncid = " + msg.clientId
                + "\ntitle = " + msg.title
                + "\ncontent = " + msg.content)
    }

    override fun onReceiveServicePid(context: Context, pid: Int) {
        Log.d(TAG, "onReceiveServicePid -> $pid")
    }

    override fun onReceiveCommandResult(context: Context, msg: GTCmdMessage) {
        Log.d(TAG, "onReceiveCommandResult -> $msg")
    }

    override fun onReceiveOnlineState(context: Context, online: Boolean) {
        // The boolean is logged as the word "online" or "offline".
        Log.d(TAG, "onReceiveOnlineState -> " + if (online) "online" else "offline")
    }

    companion object {
        /**
         * Shared tag for every log call in this service.
         */
        private val TAG = "GTIntentService"
    }
}
