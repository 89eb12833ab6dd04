package sg.bigo.stalar.push

import com.raltabex.slrayson52191958.FlutterPushBridge
import com.raltabex.slrayson52191958.IPushAction
import com.raltabex.slrayson52191958.RouteRequest

/**
 * The app's push action (registered in META-INF/services): a clicked push's jump URL opens through
 * the app's router.
 */
class RoutePushAction : IPushAction {
    /** Every non-empty jump URL. */
    override fun name(): String = ".+"

    override fun handle(pushId: String, url: String) {
        // Only the URL reaches the router; the push id is not passed on.
        FlutterPushBridge.instance.routeService().route(RouteRequest(url, "0"), null)
    }
}
