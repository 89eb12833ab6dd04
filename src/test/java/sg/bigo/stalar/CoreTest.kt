/*
 * Checks the preference holders and the environment host helpers against the app's
 * shared-preference files under Robolectric. setUp sets the environment flag property before
 * ContextProvider gets the application. The tests then read the raw preference files to see which
 * file and key each holder writes.
 */
package sg.bigo.stalar

import android.content.Context
import com.qualeren.push.utils.PreferenceUtils
import com.raltabex.slrayson52191958.ContextProvider
import com.raltabex.slrayson52191958.HostConfig
import com.solbevio.badger.BadgerPrefs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import sg.bigo.sp.DebugEnvPrefs
import sg.bigo.sp.DevPrefs

@RunWith(RobolectricTestRunner::class)
class CoreTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // Makes isTestEnv true for the host checks.
        System.setProperty("stalar.env_flag", "1")
        ContextProvider.init(app)
    }

    /**
     * Opens a named preference file directly, bypassing the holders.
     */
    private fun file(name: String) = app.getSharedPreferences(name, Context.MODE_PRIVATE)

    @Test
    fun prefsKeepTheirValuesInTheirOwnFiles() {
        // The defaults are an empty string and false here, and below 0, and an empty string for a
        // missing key.
        assertEquals("", DevPrefs.debugCountryCode.get())
        assertFalse(DevPrefs.deviceIdMutable)
        DevPrefs.deviceIdMutable = true
        DevPrefs.debugCountryCode.set("SG")
        assertTrue(DevPrefs.deviceIdMutable)
        // The switch lands under its own key in the dev preference file, not in the default one.
        assertTrue(file("terra.dev_pref").getBoolean("KeyDeviceIdChangerSwitch", false))
        assertEquals("SG", file("terra.dev_pref").getString("key_debug_country_code", null))

        assertEquals(0, BadgerPrefs.badgerInfo)
        BadgerPrefs.badgerInfo = 42
        assertEquals(42, file("terra.badger").getInt("PREVIOUS_NOTIFICATION_ID", 0))
        assertEquals(42, BadgerPrefs.badgerInfo)

        // A missing key gives an empty string rather than null.
        assertEquals("", PreferenceUtils.instance.getString("missing"))
        PreferenceUtils.instance.putString("token", "abc")
        assertEquals("abc", PreferenceUtils.instance.getString("token"))
        assertEquals("abc", file("sp").getString("token", null))
    }

    @Test
    fun environmentHostsAndUrls() {
        assertTrue(isTestEnv)
        assertEquals(HostConfig.instance.appHost(), getAppHost())
        assertEquals(HostConfig.instance.baseHost(), getBaseHost())
        // The base host v2 starts empty and then returns whatever setBaseHostV2 stores.
        assertEquals("", getBaseHostV2())
        HostConfig.instance.setBaseHostV2("storefront.example")
        assertEquals("storefront.example", getBaseHostV2())

        // Gives the host just set; once the stored Flutter URL is a text with no host, it gives an
        // empty string.
        assertEquals("storefront.example", getHostFromFlutterUrl())
        file("terra.flutter").edit().putString("key_flutter_url", "no host").commit()
        assertEquals("", getHostFromFlutterUrl())

        // An enabled debug setting that is neither dev nor stg is reset to the default host.
        file("terra.debug_env").edit().putBoolean("key_debug_env_enabled", true).putString("key_debug_env", "qa").commit()
        // Reading handleHostV2 gives the host set above and also switches the debug setting off.
        assertEquals("storefront.example", handleHostV2)
        assertFalse(DebugEnvPrefs.enabled())
        // With the debug setting off, the captcha page follows the app environment, default here.
        assertEquals("https://app-h5.storefront.example/recaptcha", h5CaptchaUrl)
    }
}
