/*
 * Hosts the Flutter UI behind a splash cover. onCreate inflates a splash view into the cover
 * layout and asks HostConfig to show the logo. When the logo callback fires, Flutter setup is
 * posted to the cover view: it runs Bootstrap, starts the application, sets up Flutter and
 * routing, and adds the login fragment. On a FirstFrameEvent, the splash stays until at least
 * splashDelayMs after the logo load. Then auto login is requested and a smart-link prefetch is
 * scheduled one second later.
 */
package sg.bigo.stalar

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import com.facebook.drawee.view.SimpleDraweeView
import com.raltabex.slrayson52191958.AppLifecycle
import com.raltabex.slrayson52191958.AppTrace
import com.raltabex.slrayson52191958.Bootstrap
import com.raltabex.slrayson52191958.ConfigHolder
import com.raltabex.slrayson52191958.EventCenter
import com.raltabex.slrayson52191958.FirstFrameEvent
import com.raltabex.slrayson52191958.HostConfig
import com.raltabex.slrayson52191958.LoginHost
import com.raltabex.slrayson52191958.RouterInit
import com.raltabex.slrayson52191958.WindowInfo
import sg.bigo.mobile.android.flutter.terra.container.FlutterBaseActivity
import sg.bigo.stalar.thirdparty.ThirdLoginFragment
import sg.bigo.stalar.util.SmartLinkHelper

/**
 * Main flutter activity
 *
 */
class MainActivity: FlutterBaseActivity(), LoginHost {
    private val loginFragment = ThirdLoginFragment()

    private var startTime = 0L

    /**
     * Looked up lazily on first use; the view must exist by then, since showSplash reads it right
     * after super.onCreate.
     */
    private val cover by lazy { findViewById<RelativeLayout>(R.id.cover) }

    private val splashDelayMs = 500L

    fun getCoverView(): RelativeLayout = cover

    override fun getInitialRoute() = "flutter://page/tab"

    override fun isTransparent(): Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        AppTrace.log("MainActivity.onCreate start")
        // The saved state is not passed on, so the superclass receives null even when the activity
        // is recreated.
        super.onCreate(null)
        showSplash()
        // Set on every creation and never cleared here, so isMainCreated stays true once any
        // instance has been created in the process.
        sMainCreated = true
        AppTrace.log("MainActivity.onCreate end")
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        setIntent(intent)
        // Routing is initialised again for each new intent, after setIntent has stored it.
        RouterInit.instance.init()
    }

    override fun onResume() {
        super.onResume()
        AppLifecycle.instance.tracker().attach(applicationContext)
    }

    override fun onStop() {
        super.onStop()

        val appLifecycle = AppLifecycle.instance
        // Detaches only while the tracker reports active, pairing with the attach done in each
        // onResume.
        if (appLifecycle.tracker().isActive) {
            appLifecycle.tracker().detach(applicationContext)
        }
    }

    private fun postInitFragment() {
        getCoverView().post {
            initFlutterFragment(this)
        }
    }


    private fun showSplash() {
        val splashView = LayoutInflater.from(this).inflate(R.layout.layout_splash, null)
        val lp = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)
        val ivLogo = splashView.findViewById<SimpleDraweeView>(R.id.iv_logo)

        getCoverView().addView(splashView, lp)
        // Flutter setup starts only from this callback, which also records startTime for the
        // splash timing.
        HostConfig.instance.showLogo(ivLogo) { onLogoLoaded(this) }

        AppTrace.log("MainActivity.initSplashPage")

        // Registered after the logo request, with this activity passed as the owner; every event
        // is handled with the same splash view.
        EventCenter.instance.observe(FirstFrameEvent::class.java)
            .observe(this) { onFirstFrame(this, splashView, it) }
    }

    override fun getLoginFragment(): ThirdLoginFragment {
        return loginFragment
    }

    companion object {
        /**
         * Lives in the companion object, so one flag is shared by all instances in the process.
         */
        private var sMainCreated = false

        fun isMainCreated(): Boolean = sMainCreated

        private fun initFlutterFragment(activity: MainActivity) {
            // Order matters here: Bootstrap runs before the application start and Flutter setup,
            // and the login fragment is added last into the R.id.flutter container.
            Bootstrap(ConfigHolder(StalarApplication.instance)).run()

            StalarApplication.instance.start()

            activity.setupFlutter(null)

            RouterInit.instance.init()

            with(activity.supportFragmentManager.beginTransaction()) {
                add(R.id.flutter, activity.loginFragment)
                commit()
            }
        }

        private fun onLogoLoaded(activity: MainActivity) {
            activity.startTime = System.currentTimeMillis()
            activity.postInitFragment()
        }

        private fun onFirstFrame(activity: MainActivity, splash: View, event: FirstFrameEvent) {
            AppTrace.log("MainActivity first frame, timePass：${System.currentTimeMillis() - activity.startTime}ms")
            // Measured again rather than reusing the logged value, so the two can differ by a few
            // milliseconds.
            val timePass = System.currentTimeMillis() - activity.startTime

            // Example: with splashDelayMs at 500, a first frame 200 ms after the logo load delays
            // removal by 300 ms, while a first frame at 600 ms removes the splash at once.
            if (timePass < activity.splashDelayMs) {
                activity.getCoverView().postDelayed({
                    removeCover(activity, splash)
                }, activity.splashDelayMs - timePass)
            } else activity.getCoverView().removeView(splash)
            // auto login
            WindowInfo.instance.info().login(getHostFromFlutterUrl(), loginType = 1)

            // Auto login is requested on each first-frame event; the smart-link prefetch follows
            // one second later on the cover view's message queue.
            activity.getCoverView().postDelayed({ prefetchSmartLink() }, 1000L)
        }

        private fun removeCover(activity: MainActivity, splash: View) {
            activity.getCoverView().removeView(splash)
        }

        private fun prefetchSmartLink() {
            SmartLinkHelper.instance.prefetch()
        }
    }
}
