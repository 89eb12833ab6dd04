/*
 * Tests the push setup end to end. It covers PushManager init and token binding in the stub's
 * PushStore, rebinding on login and logout, routing of notification clicks into the Flutter
 * container, FCM message handling, deeplink taps and permission uploads when the app returns to
 * the foreground. PushManager's objects outlive a single test, so init runs once per class behind
 * the companion flag, and one lazily started ShopServer serves every test. Results are read from
 * PushStore, from the event names parsed out of ETrack reports and from routes opened by
 * MainActivity. PushNoKeyTest runs in its own class so it gets its own JVM state for the app key.
 */
package com.qualeren.push

import android.app.Application
import android.app.NotificationManager
import android.content.Intent
import android.net.Uri
import android.os.Looper.getMainLooper
import android.webkit.CookieManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ProcessLifecycleOwner
import com.eltator.push.common.bus.PushMessageDispatch
import com.eltator.push.common.model.MsgModel
import com.eltator.push.common.model.PushPayLoad
import com.google.firebase.messaging.FirebaseMessaging
import com.google.gson.Gson
import com.qualeren.push.core.config.AppConfigInfo
import com.qualeren.push.service.FCMService
import com.raltabex.slrayson52191958.AccountManager
import com.raltabex.slrayson52191958.AppConfigHolder
import com.raltabex.slrayson52191958.ContextProvider
import com.raltabex.slrayson52191958.DeviceInfo
import com.raltabex.slrayson52191958.LaunchIntentProvider
import com.raltabex.slrayson52191958.MessageCenterProvider
import com.raltabex.slrayson52191958.PushLink
import com.raltabex.slrayson52191958.PushMessage
import com.raltabex.slrayson52191958.PushMessageOptions
import com.raltabex.slrayson52191958.UserInfo
import com.yy.etrack.etrackstatis.api.ETrackSDK
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import sg.bigo.stalar.DeeplinkActivity
import sg.bigo.stalar.MainActivity
import sg.bigo.stalar.awaitMain
import sg.bigo.stalar.run.installPlayServices
import stub.shop.PushBinding
import stub.shop.PushStore
import stub.shop.ShopServer

@RunWith(RobolectricTestRunner::class)
class PushTest {
    private val ctx get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        ContextProvider.init(ctx)
        // Touching the lazy property starts the shared server the first time, before init reads
        // its address.
        shop
    }

    /**
     * Bindings are keyed by this device's hdid, so null means the device is not bound yet.
     */
    private fun binding() = PushStore.bindings[DeviceInfo.getHdid()]

    /** Runs PushManager.init once for the class (its objects live on between tests), on a device with Play services. */
    private fun initPush() {
        if (inited) return
        inited = true
        installPlayServices(ctx)
        PushManager.init(ctx)
        awaitMain { binding() != null && PushStore.deviceStates.isNotEmpty() }
    }

    /** The Flutter container that the app's router opens routes on. */
    private fun mainScreen() = Robolectric.buildActivity(MainActivity::class.java).setup().also { shadowOf(getMainLooper()).idle() }

    /**
     * Pulls the event_name word out of each report's second element, and the !! fails the test on
     * a report without one.
     */
    private fun events() = ETrackSDK.getInstance().reported.map { Regex("event_name=(\\w+)").find(it.second.toString())!!.groupValues[1] }

    private val payload = Gson().toJson(PushPayLoad("task9", "9", "Sale", "Half off", "promo", "stalar://page/promo", "sale",
        """{"jumpUrl":"stalar://page/promo","picUrl":""}"""))

    @Test
    fun initBindsTokenAndRebindsOnLoginAndLogout() {
        initPush()
        val token = FirebaseMessaging.getInstance().token
        // Before any login the token is bound under uid "0".
        assertEquals(PushBinding("0", "fcm", token), binding())
        val service = AccountManager.loginService()
        // Counted before login so the state upload triggered by login can be detected.
        val states = PushStore.deviceStates.size
        service.onLoginResult(UserInfo("10001", "s1", "Alice"), 0)
        awaitMain { binding()?.uid == "10001" && PushStore.deviceStates.size > states }
        // A new token from the bus rebinds under the logged-in uid.
        PushMessageDispatch.instance.dispatch(MsgModel("PUSH_TYPE_TOKEN", "fcm", "t2"))
        awaitMain { binding() == PushBinding("10001", "fcm", "t2") }
        val domain = AppConfigHolder.current().cookieDomain
        CookieManager.getInstance().setCookie("https://$domain", "eltator_session_id=s1")
        service.logout(domain, false, false)
        awaitMain { binding()?.uid == "0" }
        // After logout the binding returns to uid "0", and the stub records 10001 as the last
        // unbound uid.
        assertEquals("10001", PushStore.unbound.last())
    }

    @Test
    fun clickMessageReachesMatchingActions() {
        initPush()
        val main = mainScreen()
        val routes = main.get().openedRoutes
        val before = routes.size
        PushMessageDispatch.instance.dispatch(MsgModel("PUSH_TYPE_NOTIFY_MSG_CLICK", "fcm", payload))
        // A valid click opens the payload's jump URL with no route arguments.
        assertEquals("stalar://page/promo" to emptyMap<String, Any?>(), routes.last())
        // neither an invalid payload (no task id) nor one that doesn't parse reaches an action
        PushMessageDispatch.instance.dispatch(MsgModel("PUSH_TYPE_NOTIFY_MSG_CLICK", "fcm", payload.replace("task9", "")))
        PushMessageDispatch.instance.dispatch(MsgModel("PUSH_TYPE_NOTIFY_MSG_CLICK", "fcm", "not json"))
        // Neither the payload without a task id nor the unparseable one added a route, so only the
        // valid click counts.
        assertEquals(before + 1, routes.size)
        main.destroy()
    }

    @Test
    fun fcmMessageIsStoredShownAndReported() {
        // handleIntent is called directly, so each message is handled synchronously.
        val service = Robolectric.buildService(FCMService::class.java).create().get()
        val manager = shadowOf(ctx.getSystemService(NotificationManager::class.java))
        val reported = events().size
        service.handleIntent(Intent().putExtra("payload", payload))
        // A normal push reports arrival and then impression.
        assertEquals(listOf("PushArrive", "PushImpression"), events().drop(reported))
        assertEquals(PushMessage("9", "Sale", "Half off", "promo", PushLink("stalar://page/promo", "", "", campaignCode = "task9"),
            PushMessageOptions(false)), MessageCenterProvider.get().messages.last())
        // The notification is posted under id 9, the payload's push id, and tapping it opens
        // DeeplinkActivity with the payload and is_push set to 1.
        val tap = shadowOf(manager.getNotification(9).contentIntent).savedIntent
        assertEquals(DeeplinkActivity::class.java.name, tap.component?.className)
        assertEquals(payload, tap.getStringExtra("payload"))
        assertEquals(1, tap.getIntExtra("is_push", 0))

        manager.setNotificationsEnabled(false)
        service.handleIntent(Intent().putExtra("payload", payload).putExtra("silent_push", "1"))
        service.handleIntent(Intent().putExtra("silent_push", "1"))
        // The two silent intents, sent with notifications disabled, report these three events in
        // this order after the first test message's two.
        assertEquals(listOf("SilencePushArrive", "PushArrive", "SilencePushArrive"), events().drop(reported + 2))
    }

    @Test
    fun pushTapReportsClickAndSendsItToFlutter() {
        val main = mainScreen()
        val reported = events().size
        val tap = LaunchIntentProvider.get().createLaunchIntent(ctx).putExtra("payload", payload).putExtra("is_push", 1)
            .setData(Uri.parse("stalar://page/other"))
        Robolectric.buildActivity(DeeplinkActivity::class.java, tap).create()
        shadowOf(getMainLooper()).idle()
        assertEquals(listOf("PushClick"), events().drop(reported))
        // The tap opens the payload's jump URL with taskId and pushId as arguments, and reports
        // PushClick.
        assertEquals("stalar://page/promo" to mapOf("taskId" to "task9", "pushId" to "9"), main.get().openedRoutes.last())
        assertTrue(main.get().openedRoutes.none { it.first == "stalar://page/other" })
        main.destroy()
    }

    @Test
    fun permissionChangeOnForegroundUploadsState() {
        initPush()
        // Cast so the test can move the process lifecycle itself.
        val registry = ProcessLifecycleOwner.get().lifecycle as LifecycleRegistry
        // Stepping down to CREATED and back up to STARTED counts as a return to the foreground.
        val foreground = {
            registry.currentState = Lifecycle.State.CREATED
            registry.currentState = Lifecycle.State.STARTED
        }
        val states = PushStore.deviceStates.size
        shadowOf(ctx.getSystemService(NotificationManager::class.java)).setNotificationsEnabled(false)
        foreground()
        awaitMain { PushStore.deviceStates.size == states + 1 }
        assertEquals("1", PushStore.deviceStates.last())
        foreground()
        // Idles the main looper about thirty times to give any upload time to happen. With the
        // permission unchanged since the last foreground, nothing new is uploaded.
        repeat(30) { shadowOf(getMainLooper()).idle(); Thread.sleep(10) }
        assertEquals(states + 1, PushStore.deviceStates.size)
    }

    companion object {
        /**
         * Static, so it survives the per-test instances of the class.
         */
        private var inited = false
        /** One server for the class: PushManager.init reads the push server's address from the settings once. */
        private val shop by lazy { ShopServer.startForApp() }
    }
}

/** Without an app key, init registers nothing (its own class: PushManager reads the key once per JVM). */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PushNoKeyTest {
    @Test
    fun initWithoutAppKeyRegistersNothing() {
        // An empty app key for this init only, cleared afterwards so later classes in the JVM see
        // no override.
        System.setProperty("stalar.app_key", "")
        installPlayServices(RuntimeEnvironment.getApplication())
        PushManager.init(RuntimeEnvironment.getApplication())
        assertFalse(AppConfigInfo.getInstance().hasConfig())
        System.clearProperty("stalar.app_key")
    }
}

