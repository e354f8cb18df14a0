/*
 * A launch screen that holds startup until the privacy policy is accepted, plays the intro
 * animations, then routes the user on and closes. If consent is missing, a dialog is shown;
 * agreeing starts services and statistics, and disagreeing closes the screen. When the cover zoom
 * ends, a first-run permission fragment may appear before routeAfterSplash chooses between the
 * label screen, an ad page or home. The cover animator is paused in onStop and resumed in onStart,
 * so that routing only fires while the screen is visible.
 */
package com.selsavex.zixun.ui.splash

import android.Manifest
import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewStub
import android.view.animation.LinearInterpolator
import android.widget.ImageView

import com.baidu.mobstat.SendStrategyEnum
import com.baidu.mobstat.StatService
import com.welvilio.sdk.agent.Welvilio
import com.welvilio.sdk.agent.engine.external.ActivityInfo
import com.selsavex.zixun.ui.home.HomeActivity
import com.selsavex.zixun.AdSplashTask
import com.selsavex.zixun.AppPrefs
import com.selsavex.zixun.BasePresenter
import com.selsavex.zixun.ChannelManager
import com.selsavex.zixun.DeviceIdHelper
import com.selsavex.zixun.MyApp
import com.selsavex.zixun.R
import com.selsavex.zixun.SettingsStore
import com.selsavex.zixun.service.BackgroundTaskService
import com.selsavex.zixun.ui.AdPageActivity
import com.selsavex.zixun.ui.base.BaseActivity
import com.selsavex.zixun.ui.userlabel.PrivacyPolicyDialogFragment
import com.selsavex.zixun.ui.userlabel.UserLabelActivity
import com.segment.analytics.ObjectInfo
import com.segment.analytics.internal.Utils

class KSplashActivity : BaseActivity<BasePresenter<*, *>>() {

    override fun onCreate(savedInstanceState: Bundle?) {
        ActivityInfo.startTraceActivity(javaClass.name)
        super.onCreate(savedInstanceState)
        // Started again from the launcher while the app task already exists: just close
        if (!isTaskRoot) {
            val launchIntent = intent
            if (launchIntent != null && launchIntent.hasCategory(Intent.CATEGORY_LAUNCHER)
                    && Intent.ACTION_MAIN == launchIntent.action) {
                finish()
                // The trace begun at the top is closed on this early-exit path as well.
                ActivityInfo.endTraceActivity(javaClass.name)
                return
            }
        }
        ActivityInfo.endTraceActivity(javaClass.name)
    }

    override fun getPageName() = "page_splash"

    override fun getLayoutId() = R.layout.activity_splash

    override fun initGestureDetector() {
        // This setup hook is where the consent check and everything after it begin.
        checkPrivacyPolicy()
    }

    private fun checkPrivacyPolicy() {
        if (!AppPrefs.isAgreePrivacyPolicy()) {
            // Paired with the markResumed call in startAppServices, which runs only after the user
            // agrees.
            markPaused()
            PrivacyPolicyDialogFragment.newInstance()
                    .setListener(object : PrivacyPolicyDialogFragment.PrivacyPolicyListener {
                        override fun onDismiss() {
                        }

                        override fun onAgree() {
                            AppPrefs.setAgreePrivacyPolicy(true)
                            startAppServices()
                            // Statistics are set up only on this agreement path; the
                            // already-agreed branch goes straight to startAppServices.
                            initStatisticsSdk()
                        }

                        // Without consent the app does not go on: the splash closes.
                        override fun onDisagree() {
                            finish()
                        }
                    })
                    .show(supportFragmentManager, "privacy_policy")
        } else {
            startAppServices()
        }
    }

    private fun initStatisticsSdk() {
        initTracker()
    }

    private fun startAppServices() {
        playSplashAnimations()
        setupHomeButton()
        markResumed()
        trackPageStart()
        // The ad-splash task is scheduled with the application context, so it does not hold this
        // activity.
        BackgroundTaskService.schedule(MyApp.getAppContext(), AdSplashTask::class.java, null)
        reportStartTime()
        // The accepted flag is set last, after services and the start-time event are under way.
        MyApp.getInstance().privacyAccepted = true
    }

    private fun playSplashAnimations() {
        (getCachedView(R.id.ray) as? ImageView)?.run {
            post(object : Runnable {
                override fun run() {
                    if (getCachedView(R.id.slogan) != null) {
                        // The ray slides from half its own width to the slogan width plus its own
                        // width; for example, ray 100 and slogan 300 gives 50 to 400 px.
                        val animator = ObjectAnimator.ofFloat(getCachedView(R.id.ray) as ImageView, "translationX", ((getCachedView(R.id.ray) as ImageView).measuredWidth / 2).toFloat(), ((getCachedView(R.id.slogan) as ImageView).measuredWidth + (getCachedView(R.id.ray) as ImageView).measuredWidth).toFloat())
                        animator.duration = 1500
                        animator.interpolator = LinearInterpolator()
                        animator.startDelay = 400
                        animator.start()
                    }
                }
            })
        }

        
        (getCachedView(R.id.image_view) as? ImageView)?.run {
            post(object : Runnable {
                override fun run() {
                    val animatorSet = AnimatorSet()
                    // The set is stored so that onStart and onStop can resume and pause it.
                    coverAnimator = animatorSet
                    val ap = ObjectAnimator.ofFloat(getCachedView(R.id.image_view) as ImageView, "scaleY", 1f, 2f)
                    val as2 = ObjectAnimator.ofFloat(getCachedView(R.id.image_view) as ImageView, "scaleX", 1f, 2f)
                    val aa = ObjectAnimator.ofFloat(getCachedView(R.id.image_view) as ImageView, "alpha", 0.5f, 1f)
                    animatorSet.playTogether(ap, as2, aa)
                    animatorSet.duration = 1500
                    animatorSet.interpolator = LinearInterpolator()
                    animatorSet.addListener(object : Animator.AnimatorListener {
                        override fun onAnimationRepeat(animation: Animator) {}
                        override fun onAnimationEnd(animation: Animator) {
                            // This stops routing after the user has declined the policy or the
                            // screen has already closed.
                            if (isFinishing) return
                            if (AppPrefs.isFirstRequestPermission()) {
                                showPermissionFragment()
                            } else {
                                routeAfterSplash()
                            }
                        }

                        override fun onAnimationCancel(animation: Animator) {}
                        override fun onAnimationStart(animation: Animator) {
                        }
                    })
                    // The delay is 1500 ms if READ_PHONE_STATE is granted and 3000 ms otherwise,
                    // so routing begins about 3000 or 4500 ms after the post.
                    animatorSet.startDelay = if (DeviceIdHelper.hasPermission(this@KSplashActivity, Manifest.permission.READ_PHONE_STATE)) 1500 else 3000
                    animatorSet.start()
                }
            })
        }
    }

    /** The zoom that leads on; held while the splash is left (stopped), so nothing opens behind the user. */
    private var coverAnimator: AnimatorSet? = null

    override fun onStart() {
        super.onStart()
        coverAnimator?.resume()
    }

    override fun onStop() {
        super.onStop()
        coverAnimator?.pause()
    }

    private fun showPermissionFragment() {
        val viewStub = findViewById<ViewStub>(R.id.view_stub)!!
        // The stub is swapped for a frame layout that provides the view_container host for the
        // fragment.
        viewStub.setLayoutResource(R.layout.layout_frame)
        findViewById<ViewStub>(R.id.view_stub)!!.inflate()
        supportFragmentManager.beginTransaction().add(R.id.view_container, PermissionRequestFragment.newInstance {
            // The fragment's callback removes the fragment itself and then continues the same
            // route the no-permission branch takes.
            supportFragmentManager.beginTransaction().remove(it).commit()
            routeAfterSplash()
        }
        ).commit()
    }

    private fun routeAfterSplash() {
        // The flag is set before the label screen opens, so later launches skip it.
        if (!SettingsStore.hasChosenUserLabel()) {
            SettingsStore.setChosenUserLabel()
            startActivity(UserLabelActivity.createIntent(this))
            finish()
        } else {
            openHomeOrAd()
        }
    }

    private fun homeIntent() = HomeActivity.createIntent(this)

    private fun openHomeOrAd() {
        val entity = AppPrefs.getAdItem(this)

        // With no image URL the app goes home. With roundType 1 the ad opens every launch; any
        // other type opens it only until its id is flagged.
        val intent = if (entity?.getImageUrl().isNullOrEmpty()) {
            homeIntent()
        } else {
            if ((entity?.getRoundType() != 1) && AppPrefs.getFlag(entity?.getId())) {
                homeIntent()
            } else {
                // The flag is set before the ad opens, so the next launch goes home unless
                // roundType is 1.
                AppPrefs.setFlag(entity?.getId(), true)
                AdPageActivity.newIntent(this, entity?.getAddress(), entity?.getId())
            }
        }

        startActivity(intent)
        // The transition is applied right after startActivity so that it animates this launch.
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out)
        finish()
    }

    override fun initData() {
        // Only a non-empty extra_url value is handed on.
        if (!TextUtils.isEmpty(intent.getStringExtra("extra_url"))) {
            MyApp.getInstance().setNickname(intent.getStringExtra("extra_url"))
        }
    }

    private fun reportStartTime() {
        val objectInfo = ObjectInfo()
        objectInfo["start_time"] = Utils.msToDate(System.currentTimeMillis())
        // The current time, formatted by msToDate, is sent as start_time with the app_begin event
        // under this page's name.
        tracker.trackEvent("app_begin", pageName, ObjectInfo().putValue("start_time", Utils.msToDate(System.currentTimeMillis())))
    }

    private fun setupHomeButton() {
        initWelvilio()
        applyWindowStyle()
    }

    fun initWelvilio() {
        // The user id is set before the SDK starts, so it applies from the start.
        Welvilio.setUserID(AppPrefs.getId())
        Welvilio.withAppID("YOUR_WELVILIO_APP_ID")
                .withDeviceID(AppPrefs.getDeviceId())
                .withChannelID(ChannelManager.baseChannel)
                .start(applicationContext)
    }

    fun applyWindowStyle() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            AppPrefs.getOaid()
        }
    }

    private fun initTracker() {
        StatService.setAppKey("YOUR_MOBSTAT_APP_KEY")
        StatService.setAppChannel(applicationContext, AppPrefs.getChannel(true), true)
        // Logs are sent at app start with the listed interval, and only on the ordinary network
        // policy that the false flag selects.
        StatService.setSendLogStrategy(applicationContext, SendStrategyEnum.APP_START, 2, false)
        StatService.setSessionTimeOut(30)
        StatService.setLogSenderDelayed(30)
        StatService.setDebugOn(false)
    }

    private val viewCache = hashMapOf<Int, View?>()
    /**
     * Null results are stored as well, but they fail the null check, so a missing view is looked
     * up again on every call until it exists.
     */
    fun getCachedView(id: Int): View? {
        var cachedView: View? = viewCache[id]
        if (cachedView == null) {
            cachedView = findViewById(id)
            viewCache[id] = cachedView
        }
        return cachedView
    }

    companion object {
    }
}
