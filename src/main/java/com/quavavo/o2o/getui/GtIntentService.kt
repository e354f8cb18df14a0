/*
 * Receives callbacks from the Getui push SDK and routes the ones that matter to PushHandler. A
 * transmission message is first acknowledged to the push server, then its payload bytes are
 * decoded as UTF-8 text and passed on. A new client id is also passed on, while the remaining
 * callbacks only write a debug log entry.
 */
package com.quavavo.o2o.getui

import android.content.Context
import com.igexin.sdk.GTIntentService
import com.igexin.sdk.PushManager
import com.igexin.sdk.message.GTCmdMessage
import com.igexin.sdk.message.GTTransmitMessage
import com.quavavo.o2o.common.log.Logger

class GtIntentService : GTIntentService() {

    override fun onReceiveServicePid(context: Context, pid: Int) {
        Logger.debug("GTIntentService", "onReceiveServicePid")
    }

    // handle payload when receiving a transmission message
    override fun onReceiveMessageData(context: Context, msg: GTTransmitMessage) {

        val appid = msg.appid
        val taskId = msg.taskId
        val messageId = msg.messageId
        val payload = msg.payload
        val pkgName = msg.pkgName
        val clientId = msg.clientId

        // feedback to push server
        val sendSuccess = PushManager.getInstance().sendFeedbackMessage(context, taskId, messageId, 90001)

        // The feedback result is only logged, so a failed acknowledgement does not stop the
        // payload from being handled below.
        Logger.debug("GTIntentService", "call sendFeedbackMessage = " + if (sendSuccess) "success" else "failed")
        Logger.debug("GTIntentService", "onReceiveMessageData -> appid = $appid\ntaskid = $taskId\nmessageid = $messageId\npkg = ${pkgName}cid = $clientId")

        // A missing payload is logged as an error and nothing is forwarded, so PushHandler only
        // ever receives decoded text from here.
        if (payload == null) {
            Logger.error("GTIntentService", "receiver payload = null")
        } else {
            val data = String(payload, Charsets.UTF_8)
            Logger.debug("GTIntentService", "receiver payload = $data")
            PushHandler.handlePayload(context, data)
        }
    }

    override fun onReceiveClientId(context: Context, clientid: String?) {
        Logger.debug("GTIntentService", "onReceiveClientId -> clientid = $clientid")
        // The nullable id is passed on without a check, so any handling of a null id is left to
        // PushHandler.
        PushHandler.registerClientId(context, clientid)
    }

    override fun onReceiveOnlineState(context: Context, online: Boolean) {
        Logger.debug("GTIntentService", "onReceiveOnlineState")
    }

    override fun onReceiveCommandResult(context: Context, cmdMessage: GTCmdMessage) {
        Logger.debug("GTIntentService", "onReceiveServicePid")
    }
}
