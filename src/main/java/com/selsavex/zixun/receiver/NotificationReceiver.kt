/*
 * Handles a tapped-notification broadcast by reading the target url and push id from the intent
 * extras and reporting an analytics event keyed by the url. It then either routes the url inside
 * the running app, or launches the app's entry activity with the url passed on as the "extra_url"
 * extra.
 */
package com.selsavex.zixun.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.selsavex.zixun.MyApp
import com.selsavex.zixun.UpdateManager
import com.selsavex.zixun.UrlRouter2
import com.segment.analytics.ObjectInfo

class NotificationReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        val bundle = intent.extras
        val url = bundle?.getString("extra_url") ?: ""
        val pushId = bundle?.getString("push_id") ?: ""
        val taskId = bundle?.getString("task_id") ?: ""
        val msgId = bundle?.getString("msg_id") ?: ""
        val obj = ObjectInfo()
            if (pushId.isNotEmpty()) obj.put("push_id", pushId)
        MyApp.getInstance().analyticsAgent.track(url, obj)
        if (UpdateManager.isAppRunning(context)) {
            UrlRouter2.openUrl(context, url)
        } else {
            val intent = context.packageManager?.getLaunchIntentForPackage(context.packageName)
            // NEW_TASK is required because a receiver's context has no activity task to start the
            // launch activity in.
            intent?.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
            intent?.putExtra("extra_url", url)
            context.startActivity(intent)
        }
    }

}
