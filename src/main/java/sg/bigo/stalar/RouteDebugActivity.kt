/*
 * Shows a native debug screen under a fixed route URL with no route parameters. Its button opens
 * the Flutter share dialog with shareContent set to url.
 */
package sg.bigo.stalar

import android.os.Bundle
import android.view.View
import sg.bigo.mobile.android.flutter.terra.router.NativeBaseActivity

class RouteDebugActivity : NativeBaseActivity() {
    override val routeUrl: String
        get() = "native://page/test/route_debug"

    override fun getRouteParams(): HashMap<String, String>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_route_debug)

        findViewById<View>(R.id.flutter_dialog).setOnClickListener {
            openRoute("flutter://dialog/share", mapOf("shareContent" to "url"))
        }
    }
}
