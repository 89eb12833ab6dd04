// Stand-in for the Flutter side of the Flutter container's router (the Flutter engine can't run here):
// it holds the app's native router bridge, opens the routes the app sends on the engine's activity, and
// hands Flutter pages' results and events back to the native page that opened them.
package sg.bigo.mobile.android.flutter.terra.router

import com.raltabex.slrayson52191958.RouterBridge
import java.lang.ref.WeakReference
import sg.bigo.mobile.android.flutter.terra.container.FlutterBaseActivity

object FlutterRouter {
    /** The native router bridge that Flutter's calls reach; the app registers it. */
    var bridge: RouterBridge? = null

    private var engine = WeakReference<FlutterBaseActivity>(null)

    private val pending = mutableListOf<Pair<String, Map<String, Any?>>>()

    internal val pages = mutableListOf<NativeBaseActivity>()

    /** Opens the route on the engine's activity; while none is alive, on the next one that sets up Flutter. */
    fun route(url: String, params: Map<String, Any?>) {
        pending += url to params
        engine.get()?.takeUnless { it.isDestroyed }?.let { attach(it) }
    }

    /** The engine now runs in the activity, which opens the routes waiting for it. */
    internal fun attach(activity: FlutterBaseActivity) {
        engine = WeakReference(activity)
        activity.openedRoutes += pending
        pending.clear()
    }

    /** The Flutter page of the route closed with the result. */
    fun pageResult(route: String, result: HashMap<String, String>?) = opener(route)?.onFlutterPageResult(route, result)

    /** The Flutter page of the route sent an event. */
    fun pageEvent(route: String, result: HashMap<String, String>?) = opener(route)?.onFlutterPageEvent(route, result)

    private fun opener(route: String) = pages.lastOrNull { page -> page.openedRoutes.any { it.first == route } }
}
