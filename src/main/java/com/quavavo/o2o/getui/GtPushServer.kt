/*
 * Each override logs the event under one tag and then delegates to the GTServiceManager singleton,
 * after the base Service method runs where one is called. Because onBind and onStartCommand return
 * what the manager returns, binding and restart policy are decided by the SDK rather than by this
 * class.
 */
package com.quavavo.o2o.getui

import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.igexin.sdk.GTServiceManager
import com.quavavo.o2o.common.log.Logger

/**
 * Forwards the service lifecycle to the Getui GTServiceManager.
 */
class GtPushServer : Service() {

    private val logTag = "GtPushServer"

    override fun onCreate() {
        super.onCreate()
        Logger.debug(logTag, "onCreate")
        GTServiceManager.getInstance().onCreate(this)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        super.onStartCommand(intent, flags, startId)
        Logger.debug(logTag, "onStartCommand")
        // The base class result is discarded, so the SDK's return value alone tells the system how
        // to treat this service if it is killed.
        return GTServiceManager.getInstance().onStartCommand(this, intent, flags, startId)
    }

    override fun onBind(intent: Intent): IBinder? {
        Logger.debug(logTag, "onBind")
        return GTServiceManager.getInstance().onBind(intent)
    }

    override fun onDestroy() {
        super.onDestroy()
        Logger.debug(logTag, "onDestroy")
        GTServiceManager.getInstance().onDestroy()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        Logger.debug(logTag, "onLowMemory")
        GTServiceManager.getInstance().onLowMemory()
    }
}
