/*
 * Collects top-level environment values: the test-env flag, the fixed app version, host getters
 * that forward to HostConfig, and two lazily computed values. Each lazy value is chosen first from
 * the release flags, then from debug preferences when they are enabled, then from AppEnv.
 */
package sg.bigo.stalar

import android.net.Uri
import com.raltabex.slrayson52191958.BuildFlags
import com.raltabex.slrayson52191958.EnvFlags
import com.raltabex.slrayson52191958.HostConfig
import sg.bigo.sp.DebugEnvPrefs
import sg.bigo.stalar.init.AppFlutterPrefs
import sg.bigo.stalar.util.AppEnv

/**
 * True only when BuildFlags.envFlag is 1; a null flag counts as 0.
 */
val isTestEnv: Boolean = (BuildFlags.envFlag ?: 0) == 1

@JvmField
val appVersion: String = "1.13.0"


fun getAppHost(): String = HostConfig.instance.appHost()

fun getFlutterUrl(): String = AppFlutterPrefs.flutterUrl()

fun getAppVersion(): String = appVersion

/**
 * Returns an empty string when the Flutter URL has no host or parsing throws, so callers never
 * receive null.
 */
fun getHostFromFlutterUrl(): String =
    try {
        Uri.parse(getFlutterUrl())?.host ?: ""
    } catch (e: Exception) {
        ""
    }

fun getBaseHost(): String = HostConfig.instance.baseHost()

fun getBaseHostV2(): String = HostConfig.instance.baseHostV2()



/**
 * Computed once on first read, so later changes to build or debug settings do not affect it.
 * Release and pre-release builds get the production URL. Other builds follow the debug preferences
 * when enabled, else AppEnv, and fall back to the production URL.
 */
val h5CaptchaUrl: String by lazy {
    when {
        EnvFlags.isRelease() -> "https://app-h5.storefront.example/recaptcha"
        EnvFlags.isPreRelease() -> "https://app-h5-pre.storefront.example/recaptcha"
        else -> {
            when {
                DebugEnvPrefs.enabled() -> {
                    when {
                        DebugEnvPrefs.isDev() -> "https://app-h5.storefront-dev.example/recaptcha"
                        DebugEnvPrefs.isStg() -> "https://app-h5.storefront-stg.example/recaptcha"
                        else -> "https://app-h5.storefront.example/recaptcha"
                    }
                }
                else -> {
                    when {
                        AppEnv.isDevEnv() -> "https://app-h5.storefront-dev.example/recaptcha"
                        AppEnv.isStgEnv() -> "https://app-h5.storefront-stg.example/recaptcha"
                        else -> "https://app-h5.storefront.example/recaptcha"
                    }
                }
            }
        }
    }
}



// 用来区分处于 dev、stg 还是默认环境
val handleHostV2: String by lazy {
    // Unlike h5CaptchaUrl, the fallback branches also call DebugEnvPrefs.reset or AppEnv.resetEnv
    // when neither dev nor stg is set. Because the value is lazy, that reset runs at most once per
    // process.
    when {
        EnvFlags.isRelease() -> "storefront.example"
        EnvFlags.isPreRelease() -> "storefront.example"
        else -> {
            when {
                DebugEnvPrefs.enabled() -> {
                    when {
                        DebugEnvPrefs.isDev() -> "storefront-dev.example"
                        DebugEnvPrefs.isStg() -> "storefront-stg.example"
                        else -> {
                            DebugEnvPrefs.reset()
                            "storefront.example"
                        }
                    }
                }
                else -> {
                    when {
                        AppEnv.isDevEnv() -> "storefront-dev.example"
                        AppEnv.isStgEnv() -> "storefront-stg.example"
                        else -> {
                            AppEnv.resetEnv()
                            "storefront.example"
                        }
                    }
                }
            }
        }
    }
}
