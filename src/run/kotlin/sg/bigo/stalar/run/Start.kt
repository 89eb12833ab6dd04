package sg.bigo.stalar.run

import android.app.Activity
import android.app.Application
import android.content.ContentProvider
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import java.time.Duration
import kotlin.system.exitProcess
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import sg.bigo.stalar.StalarApplication
import sg.bigo.mobile.android.flutter.terra.container.FlutterBaseActivity
import sg.bigo.mobile.android.flutter.terra.router.NativeBaseActivity
import stub.shop.ShopServer

/**
 * Starts the app on this machine under Robolectric: as Android launches the launcher activity, or, given a
 * URI, hands it to the app as a VIEW intent. Prints the screen reached and the routes the Flutter
 * container was asked to open.
 */
fun main(args: Array<String>) {
    // JUnit passes no arguments to the test, so the URI travels as a system property.
    args.firstOrNull()?.let { System.setProperty("stalar.run.uri", it) }
    // The shop stub runs for the whole run and is stopped even if JUnit throws.
    val shop = ShopServer.startForApp()
    val result = try {
        JUnitCore.runClasses(AppRun::class.java)
    } finally {
        shop.stop()
    }
    result.failures.forEach { println(it.trace) }
    // Exits 0 only if every test passed; exitProcess also ends any threads still running.
    exitProcess(if (result.wasSuccessful()) 0 else 1)
}

/** Installs Google Play services on app's device; push needs them. */
fun installPlayServices(app: Application) = shadowOf(app.packageManager).installPackage(PackageInfo().apply {
    packageName = "com.google.android.gms"
    applicationInfo = ApplicationInfo().apply { packageName = "com.google.android.gms"; enabled = true }
})

/**
 * The app on a device as Android starts it: one with Google Play services, whose manifest's content
 * providers are created before the application's onCreate (Robolectric does neither).
 */
class RunApplication : StalarApplication() {
    override fun onCreate() {
        installPlayServices(this)
        // Each provider is built through its no-arg constructor and attached as Android would do
        // it. This has to happen before super.onCreate, so the app finds its providers ready.
        packageManager.getPackageInfo(packageName, PackageManager.GET_PROVIDERS).providers?.forEach {
            (Class.forName(it.name).getDeclaredConstructor().newInstance() as ContentProvider).attachInfo(this, it)
        }
        super.onCreate()
    }
}

/** The run itself, in a Robolectric sandbox whose clock the app's package reads too. */
@RunWith(RobolectricTestRunner::class)
@Config(application = RunApplication::class, instrumentedPackages = ["sg.bigo.stalar"])
class AppRun {
    private val app get() = RuntimeEnvironment.getApplication()
    private val controllers = mutableListOf<ActivityController<out Activity>>()

    @Test
    fun run() {
        val uri = System.getProperty("stalar.run.uri")
        // Without a URI, the app starts as the launcher would start it; with one, it starts as a
        // link opened from outside.
        val first = if (uri == null) Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        else Intent(Intent.ACTION_VIEW, Uri.parse(uri))
        // setPackage keeps resolution inside the app; NEW_TASK matches a start from outside any
        // activity.
        launch(first.setPackage(app.packageName).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        // 4 s of app time: every activity started is launched in turn; network replies come in between
        repeat(40) {
            // The intents are collected before any is launched, so intents started by these
            // launches wait for the next pass.
            generateSequence { shadowOf(app).nextStartedActivity }.toList().forEach { launch(it) }
            // Activities that finished themselves but are not yet destroyed are closed here.
            controllers.filter { it.get().isFinishing && !it.get().isDestroyed }.forEach { close(it) }
            // Each of the 40 passes moves the looper 100 ms, which makes the 4 s. The real sleep
            // lets network threads deliver replies.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(25)
        }
        report()
    }

    /** Launches the activity that the intent resolves to, or hands the intent to its running one. */
    private fun launch(intent: Intent) {
        // An explicit component wins, then the package manager's resolution. An intent that
        // resolves to nothing is only printed.
        val name = intent.component?.className
            ?: app.packageManager.resolveActivity(intent, 0)?.activityInfo?.name
            ?: return println("No activity for $intent")
        println("Start $name  ${intent.data ?: ""}")
        // A running activity of that class gets onNewIntent instead of a second instance.
        controllers.firstOrNull { it.get().javaClass.name == name && !it.get().isFinishing }?.let {
            it.newIntent(intent)
            return
        }
        @Suppress("UNCHECKED_CAST")
        val controller = Robolectric.buildActivity(Class.forName(name) as Class<Activity>, intent).create()
        controllers += controller
        // An activity that finished in onCreate is neither started nor shown; the loop closes it
        // later.
        if (!controller.get().isFinishing) controller.start().postCreate(null).resume().visible()
    }

    private fun close(controller: ActivityController<out Activity>) {
        // Only an activity that was made visible has an attached window and was resumed, so only
        // that one is paused and stopped first.
        if (controller.get().window.decorView.isAttachedToWindow) controller.pause().stop()
        controller.destroy()
        println("Finish ${controller.get().javaClass.name}")
    }

    private fun report() {
        // The last launched activity that has not finished counts as the screen shown.
        val top = controllers.lastOrNull { !it.get().isFinishing }?.get()
        println("\nScreen: ${top?.javaClass?.name ?: "none"}")
        top?.findViewById<View>(android.R.id.content)?.let { printView(it, "  ") }
        println("\nRoutes the container was asked to open:")
        controllers.map { it.get() }.forEach { activity ->
            val routes = (activity as? FlutterBaseActivity)?.openedRoutes ?: (activity as? NativeBaseActivity)?.openedRoutes
            routes?.forEach { (route, params) -> println("  ${activity.javaClass.simpleName}: $route $params") }
        }
    }

    private fun printView(view: View, indent: String) {
        // Hidden views are skipped, together with their children.
        if (!view.isShown) return
        // An id with no resource entry name throws from getResourceEntryName; such an id is
        // printed without a name.
        val id = if (view.id != View.NO_ID) runCatching { " #" + view.resources.getResourceEntryName(view.id) }.getOrDefault("") else ""
        val text = (view as? TextView)?.text?.let { " \"$it\"" } ?: ""
        println("$indent${view.javaClass.simpleName}$id$text")
        if (view is ViewGroup) (0 until view.childCount).forEach { printView(view.getChildAt(it), "$indent  ") }
    }
}
