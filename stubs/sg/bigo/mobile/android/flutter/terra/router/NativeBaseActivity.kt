// Stand-in for the Flutter container's native page (the Flutter engine can't run here): an AppCompat
// activity that remembers the Flutter pages and routes it is asked to open, with their params, and gets
// the results and events of those pages back through onFlutterPageResult / onFlutterPageEvent.
package sg.bigo.mobile.android.flutter.terra.router

import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowInsetsControllerCompat
import com.raltabex.slrayson52191958.StatusBarStyle

abstract class NativeBaseActivity : AppCompatActivity() {
    /** The routes this page asked to open, with their params, oldest first. */
    val openedRoutes = mutableListOf<Pair<String, Map<String, Any?>>>()

    open val routeUrl: String
        get() = ""

    open fun getRouteParams(): HashMap<String, String>? = null

    open fun getPageRoute(): String? = routeUrl

    /** True when the page handled the back press itself. */
    open fun interceptBackPressed(): Boolean = false

    open fun onFlutterPageResult(route: String, result: HashMap<String, String>?) {}

    open fun onFlutterPageEvent(route: String, result: HashMap<String, String>?) {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        FlutterRouter.pages += this
        Log.d("NativeBaseActivity", "page ${getPageRoute()} ${getRouteParams()}")
    }

    override fun onDestroy() {
        FlutterRouter.pages -= this
        super.onDestroy()
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        if (!interceptBackPressed()) super.onBackPressed()
    }

    fun openFlutterPage(route: String, params: Map<String, Any?>) {
        openedRoutes += route to params
    }

    /** Opens a flutter:// URL as a Flutter page; answers false for any other URL. */
    fun openRoute(url: String, params: Map<String, Any?>): Boolean {
        if (!url.startsWith("flutter://")) return false
        openFlutterPage(url, params)
        return true
    }

    fun setStatusBarStyle(style: StatusBarStyle) {
        WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightStatusBars =
            style == StatusBarStyle.STYLE_BLACK_BG
    }

    /** Tells the container the page has loaded; the stand-in has no page transition to end. */
    fun notifyPageLoaded() {}
}
