package sg.bigo.stalar

import android.app.Application
import com.facebook.drawee.backends.pipeline.Fresco
import com.qualeren.push.PushManager
import com.raltabex.slrayson52191958.AccountManager
import com.raltabex.slrayson52191958.ActivityStackManager
import com.raltabex.slrayson52191958.ContextProvider

/**
 * The app's application: start() sets up, once, what the screens and intents need.
 */
open class StalarApplication : Application() {
    private var started = false

    override fun onCreate() {
        super.onCreate()
        // Set before start(), so code run during setup can already read instance.
        instance = this
        start()
    }

    /** Sets up the context, images, the login service, activity tracking and push; later calls do nothing. */
    fun start() {
        // start() is public, so a call after onCreate must not set everything up twice.
        if (started) return
        started = true
        ContextProvider.init(this)
        Fresco.initialize(this)
        // Made now, so that the intents' login checks find the service ready.
        AccountManager.loginService()
        ActivityStackManager.getInstance().register(this)
        PushManager.init(this)
    }

    companion object {
        lateinit var instance: StalarApplication
            private set
    }
}
