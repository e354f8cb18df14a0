/*
 * Shows whether the app's notifications are enabled and sends the user to the system notification
 * settings to change them. The hint text is built once at setup. The status line is read again on
 * every onResume, so it reflects changes made in system settings after the user comes back. Both
 * clickable views go through one handler that branches on the view id.
 */
package com.selsavex.zixun.ui.settings

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView

import butterknife.OnClick

import com.welvilio.sdk.agent.engine.external.ActivityInfo
import com.selsavex.zixun.BaseRepositoryPresenter
import com.selsavex.zixun.NotificationHelper
import com.selsavex.zixun.R
import com.selsavex.zixun.ui.base.BaseActivity

/**
 * 消息通知
 */
class SettingMsgNoticeActivity : BaseActivity<BaseRepositoryPresenter<*, *>>() {

    override fun getLayoutId() = R.layout.activity_setting_msg_notice

    override fun initData() {

    }

    override fun initGestureDetector() {
        val tvHint = getCachedView(R.id.tv_notice_hint) as TextView
        val appName = getString(R.string.app_name)
        // The app name appears twice so the hint spells out the full settings path for this app.
        tvHint.text = "要开启或者停用【${appName}】的消息通知，请在Android的【设置】-【通知】-【${appName}】中进行设置"
    }

    @OnClick(R.id.iv_back, R.id.cl_new_msg_notice)
    fun onClick(v: View) {
        when (v.id) {
            R.id.iv_back -> finish()
            R.id.cl_new_msg_notice -> NotificationHelper.openNotificationSettings(this)
        }
    }

    override fun onResume() {
        // The trace calls bracket the whole resume, so the status refresh is counted inside them.
        ActivityInfo.resumeActivity(javaClass.name)
        super.onResume()
        updateNoticeStatus()
        ActivityInfo.endResumeTrace(javaClass.name)
    }

    private fun updateNoticeStatus() {
        val tvStatus = getCachedView(R.id.tv_notice_status) as TextView
        // The status is read fresh on each call and not stored.
        tvStatus.text = if (NotificationHelper.isNotificationEnabled()) "已开启" else "去开启"
    }

    private val viewCache = hashMapOf<Int, View>()
    /**
     * Views are cached by id, and the non-null assertion throws if an id is not in the layout.
     */
    fun getCachedView(id: Int): View {
        var cachedView: View? = viewCache[id]
        if (cachedView == null) {
            cachedView = findViewById<View>(id)!!
            viewCache[id] = cachedView
        }
        return cachedView
    }

    companion object {
        fun createIntent(ctx: Context) = Intent(ctx, SettingMsgNoticeActivity::class.java)
    }
}
