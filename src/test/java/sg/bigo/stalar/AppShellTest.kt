/*
 * Runs the app's screens under Robolectric to check the launch flow, the main screen's splash,
 * container, auto login and smart link, deep-link routing, the router bridge and the activity
 * stack. The tests share the process-wide singletons HostConfig, AccountManager, FlutterRouter and
 * ActivityStackManager, so some reset what an earlier test may have left behind. Server answers
 * come from a local shop server that a test starts and stops in finally. Those answers arrive off
 * the main thread, so such waits use awaitMain rather than a fixed idle. Timing steps are driven
 * by idling the main looper, whose clock the app's package reads.
 */
package sg.bigo.stalar

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.provider.Settings
import android.view.View
import android.webkit.CookieManager
import com.facebook.drawee.view.SimpleDraweeView
import com.qualeren.login.QualeRenLoginService
import com.raltabex.slrayson52191958.AccountManager
import com.raltabex.slrayson52191958.ActivityStackManager
import com.raltabex.slrayson52191958.BoolResult
import com.raltabex.slrayson52191958.HostConfig
import com.raltabex.slrayson52191958.ResultCallback
import com.raltabex.slrayson52191958.RouteRequest
import com.raltabex.slrayson52191958.RouterBridgeImpl
import com.raltabex.slrayson52191958.RouterInit
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import sg.bigo.mobile.android.flutter.terra.router.FlutterRouter
import stub.shop.ShopServer
import stub.shop.pendingSmartLinks

/** The app's package is instrumented so that its clock is Robolectric's. */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["sg.bigo.stalar"])
class AppShellTest {
    /**
     * A getter, so each use fetches the shadow of the current main looper.
     */
    private val looper get() = shadowOf(Looper.getMainLooper())

    /**
     * Class name of the activity that the given one started, or null when it started none.
     */
    private fun startedClass(activity: Activity) = shadowOf(activity).nextStartedActivity?.component?.className

    @Test
    fun launchGoesThroughEntryFlowOnceAndClosesIntoRunningMain() {
        // The base host v2 is empty before any entry screen runs; the first entry screen sets it
        // to handleHostV2 and forwards to the main screen.
        assertEquals("", HostConfig.instance.baseHostV2())
        val first = Robolectric.buildActivity(AppEntryActivity::class.java).create().get()
        assertEquals(handleHostV2, HostConfig.instance.baseHostV2())
        assertEquals(MainActivity::class.java.name, startedClass(first))
        assertTrue(first.isFinishing)

        HostConfig.instance.setBaseHostV2("other.example")
        // Once a host is set, a later launch forwards again but leaves that host as it was.
        val later = Robolectric.buildActivity(AppEntryActivity::class.java).create().get()
        assertEquals(MainActivity::class.java.name, startedClass(later))
        assertEquals("other.example", HostConfig.instance.baseHostV2())

        val main = Robolectric.buildActivity(MainActivity::class.java).create()
        val again = Robolectric.buildActivity(AppEntryActivity::class.java)
        // When the entry screen is not the task root and the main screen is alive, it finishes
        // without starting anything.
        shadowOf(again.get()).setIsTaskRoot(false)
        assertTrue(again.create().get().isFinishing)
        assertNull(startedClass(again.get()))
        main.destroy()
    }

    @Test
    fun mainScreenShowsSplashThenContainerAutoLoginAndSmartLink() {
        // an auto login of an earlier test in this sandbox may have been cut off while running
        (AccountManager.loginService() as QualeRenLoginService).setH5CheckInProgress(false)
        val shop = ShopServer.startForApp()
        try {
            // The session cookie and the device id feed the auto login and the smart-link lookup,
            // which the shop server answers for device-1.
            CookieManager.getInstance().setCookie("https://storefront.example", "_shop_eltator_session_id_v3=bob-session")
            Settings.Secure.putString(StalarApplication.instance.contentResolver, Settings.Secure.ANDROID_ID, "device-1")
            pendingSmartLinks["device-1"] = "stalar://page/promo"
            // Read before setup, so the splash delay below is measured from the logo load in
            // onCreate.
            val logoTime = SystemClock.uptimeMillis()
            val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
            val main = controller.get()
            assertTrue(main.findViewById<SimpleDraweeView>(R.id.iv_logo).hasController())
            // The container opens the tab route, with no parameters, before anything else.
            assertEquals(listOf("flutter://page/tab" to emptyMap<String, Any?>()), main.openedRoutes)
            assertTrue(FlutterRouter.bridge is RouterBridgeImpl)
            assertTrue(main.getLoginFragment().isAdded)

            // the splash goes 500 ms after the logo loaded (in onCreate), the first frame having come sooner
            looper.idleFor(Duration.ofMillis(logoTime + 499 - SystemClock.uptimeMillis()))
            assertEquals(1, main.getCoverView().childCount)
            looper.idleFor(Duration.ofMillis(1))
            assertEquals(0, main.getCoverView().childCount)

            // the auto login and, 1 s after the first frame, the smart link ask the server
            looper.idleFor(Duration.ofMillis(500))
            awaitMain { main.openedRoutes.size > 1 && AccountManager.getUserInfo().id == "10002" }
            assertEquals("10002", AccountManager.getUserInfo().id)
            // The smart link opens as the latest route.
            assertEquals("stalar://page/promo", main.openedRoutes.last().first)

            FlutterRouter.bridge = null
            // A new intent installs the router bridge again after it was cleared.
            controller.newIntent(main.intent)
            assertTrue(FlutterRouter.bridge is RouterBridgeImpl)
            controller.pause().stop().destroy()
        } finally {
            shop.stop()
        }
    }

    @Test
    fun deepLinkReachesRouterOnceRoutingIsReady() {
        fun view(uri: String) =
            Robolectric.buildActivity(DeeplinkActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(uri))).create().get()
        val shop = ShopServer.startForApp() // for the main screen's auto login
        try {
            // With no main screen yet, a deep link starts the main screen instead of routing.
            val early = view("stalar://page/product?id=7")
            assertEquals(MainActivity::class.java.name, startedClass(early))
            val main = Robolectric.buildActivity(MainActivity::class.java).setup()
            view("stalar://page/cart")
            view("")
            // The early link is delivered after the tab route once routing is ready, later links
            // go straight through, and the empty link adds nothing.
            assertEquals(listOf("flutter://page/tab", "stalar://page/product?id=7", "stalar://page/cart"),
                main.get().openedRoutes.map { it.first })
            main.pause().stop().destroy()
        } finally {
            shop.stop()
        }
    }

    @Test
    fun routeDebugButtonOpensShareDialog() {
        val activity = Robolectric.buildActivity(RouteDebugActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.flutter_dialog).performClick()
        // The button opens the share dialog route with its share-content parameter.
        assertEquals(listOf("flutter://dialog/share" to mapOf("shareContent" to "url")), activity.openedRoutes)
    }

    @Test
    fun routerBridgeOpensProductDetailAndDialogsOnTopNativePage() {
        // init installs the bridge used below.
        RouterInit.instance.init()
        val page = Robolectric.buildActivity(RouteDebugActivity::class.java).setup().get()
        val answers = mutableListOf<Boolean>()
        val callback = object : ResultCallback<BoolResult> {
            override fun success(result: BoolResult) { answers += result.result }
            override fun failure(msg: String, code: Int) {}
        }
        val bridge = FlutterRouter.bridge!!
        bridge.nativePopProductDetail(RouteRequest("flutter://page/product/detail", "0", mapOf("id" to "7")), callback)
        bridge.nativePopProductDetail(RouteRequest("flutter://page/cart", "0"), callback)
        bridge.nativePopDialog(RouteRequest("flutter://dialog/share", "0"), callback)
        bridge.nativePopDialog(RouteRequest("https://storefront.example/", "0"), callback)
        // Each call answers whether it took the route. The first method takes only the
        // product-detail route and the second only a dialog route, so the cart route and the web
        // address are refused.
        assertEquals(listOf(true, false, true, false), answers)
        assertEquals(listOf("flutter://page/product/detail", "flutter://dialog/share"), page.openedRoutes.map { it.first })
        // The request's parameters reach the opened page unchanged.
        assertEquals(mapOf("id" to "7"), page.openedRoutes.first().second)
    }

    @Test
    fun activityStackKeepsCreatedActivitiesAndForeground() {
        val stack = ActivityStackManager.getInstance()
        val a = Robolectric.buildActivity(Activity::class.java).create()
        val b = Robolectric.buildActivity(Activity::class.java).create()
        // The stack lists the newest activity first.
        assertEquals(listOf(b.get(), a.get()), stack.activities)

        stack.foreground = false // left set by the activities of earlier tests in this sandbox
        a.start()
        b.start()
        assertTrue(stack.isForeground)
        b.stop()
        // The app stays in the foreground while any tracked activity is started.
        assertTrue(stack.isForeground)
        a.stop()
        assertFalse(stack.isForeground)

        b.destroy()
        assertEquals(listOf(a.get()), stack.activities)
        // finishAll finishes each remaining activity and empties the list.
        stack.finishAll()
        assertTrue(a.get().isFinishing)
        assertTrue(stack.activities.isEmpty())
    }
}
