package com.qualeren.push

import android.app.Application
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Looper.getMainLooper
import android.webkit.CookieManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ProcessLifecycleOwner
import com.eltator.push.common.bus.PushMessageDispatch
import com.eltator.push.common.model.MsgModel
import com.google.firebase.messaging.FirebaseMessaging
import com.qualeren.push.core.config.AppConfigInfo
import com.raltabex.slrayson52191958.AccountManager
import com.raltabex.slrayson52191958.AppConfigHolder
import com.raltabex.slrayson52191958.ContextProvider
import com.raltabex.slrayson52191958.DeviceInfo
import com.raltabex.slrayson52191958.PushConfig
import com.raltabex.slrayson52191958.UserInfo
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stub.shop.PushBinding
import stub.shop.PushStore
import stub.shop.ShopServer

/** Push needs Google Play services on the device. */
private fun installPlayServices() = shadowOf(RuntimeEnvironment.getApplication().packageManager).installPackage(PackageInfo().apply {
    packageName = "com.google.android.gms"
    applicationInfo = ApplicationInfo().apply { packageName = "com.google.android.gms"; enabled = true }
})

@RunWith(RobolectricTestRunner::class)
class PushTest {
    private val ctx get() = RuntimeEnvironment.getApplication()
    private lateinit var shop: ShopServer

    @Before
    fun setUp() {
        ContextProvider.init(ctx)
        shop = ShopServer.startForApp()
        AppConfigInfo.getInstance().apply(PushConfig().apply { url = shop.baseUrl })
    }

    @After
    fun tearDown() = shop.stop()

    private fun await(done: () -> Boolean) {
        repeat(500) {
            shadowOf(getMainLooper()).idle()
            if (done()) return
            Thread.sleep(10)
        }
        fail("timed out")
    }

    private fun binding() = PushStore.bindings[DeviceInfo.getHdid()]

    /** Runs PushManager.init once for the class (its objects live on between tests), on a device with Play services. */
    private fun initPush() {
        if (inited) return
        inited = true
        installPlayServices()
        PushManager.init(ctx)
        await { binding() != null && PushStore.deviceStates.isNotEmpty() }
    }

    @Test
    fun initBindsTokenAndRebindsOnLoginAndLogout() {
        initPush()
        val token = FirebaseMessaging.getInstance().token
        assertEquals(PushBinding("0", "fcm", token), binding())
        val service = AccountManager.loginService()
        val states = PushStore.deviceStates.size
        service.onLoginResult(UserInfo("10001", "s1", "Alice"), 0)
        await { binding()?.uid == "10001" && PushStore.deviceStates.size > states }
        PushMessageDispatch.instance.dispatch(MsgModel("PUSH_TYPE_TOKEN", "fcm", "t2"))
        await { binding() == PushBinding("10001", "fcm", "t2") }
        val domain = AppConfigHolder.current().cookieDomain
        CookieManager.getInstance().setCookie("https://$domain", "eltator_session_id=s1")
        service.logout(domain, false, false)
        await { binding()?.uid == "0" }
        assertEquals("10001", PushStore.unbound.last())
    }

    @Test
    fun permissionChangeOnForegroundUploadsState() {
        initPush()
        val registry = ProcessLifecycleOwner.get().lifecycle as LifecycleRegistry
        val foreground = {
            registry.currentState = Lifecycle.State.CREATED
            registry.currentState = Lifecycle.State.STARTED
        }
        val states = PushStore.deviceStates.size
        shadowOf(ctx.getSystemService(android.app.NotificationManager::class.java)).setNotificationsEnabled(false)
        foreground()
        await { PushStore.deviceStates.size == states + 1 }
        assertEquals("1", PushStore.deviceStates.last())
        foreground()
        repeat(30) { shadowOf(getMainLooper()).idle(); Thread.sleep(10) }
        assertEquals(states + 1, PushStore.deviceStates.size)
    }

    companion object {
        private var inited = false
    }
}

/** Without an app key, init registers nothing (its own class: PushManager reads the key once per JVM). */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PushNoKeyTest {
    @Test
    fun initWithoutAppKeyRegistersNothing() {
        System.setProperty("stalar.app_key", "")
        installPlayServices()
        PushManager.init(RuntimeEnvironment.getApplication())
        assertFalse(AppConfigInfo.getInstance().hasConfig())
        // A registered listener would bind, and fail on the missing push settings.
        PushMessageDispatch.instance.dispatch(MsgModel("PUSH_TYPE_TOKEN", "fcm", "t1"))
        System.clearProperty("stalar.app_key")
    }
}

