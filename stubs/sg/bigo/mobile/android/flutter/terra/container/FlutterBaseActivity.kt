// Stand-in for the Flutter container's activity (the Flutter engine can't run here): an AppCompat
// activity that shows no Flutter UI; its layout holds the cover over the Flutter view, setupFlutter
// starts the stand-in engine on the initial route, and the engine's first frame posts FirstFrameEvent.
package sg.bigo.mobile.android.flutter.terra.container

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import com.raltabex.slrayson52191958.EventCenter
import com.raltabex.slrayson52191958.FirstFrameEvent
import sg.bigo.mobile.android.flutter.terra.router.FlutterRouter
import sg.bigo.stalar.R

abstract class FlutterBaseActivity : AppCompatActivity() {
    /** The routes the engine was asked to open, with their params, oldest first. */
    val openedRoutes = mutableListOf<Pair<String, Map<String, Any?>>>()

    abstract fun getInitialRoute(): String

    open fun isTransparent(): Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (isTransparent()) window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        setContentView(R.layout.layout_flutter_container)
    }

    /** Starts the engine on the initial route with the params; its first frame follows on the main thread. */
    fun setupFlutter(initialParams: Map<String, Any?>?) {
        openedRoutes += getInitialRoute() to initialParams.orEmpty()
        FlutterRouter.attach(this)
        Handler(Looper.getMainLooper()).post { EventCenter.instance.post(FirstFrameEvent()) }
    }
}
