/*
 * Drives WebViewActivity2 and its login subclass under Robolectric to check URL normalising,
 * title-bar styling from the page-style answer, navigation rules, Flutter page results, bridge
 * calls, login and load errors. setUp starts a local shop server and marks the main screen as
 * created; without that flag the activity finishes at once. The helpers act for the WebView's
 * side: go calls the WebView client's override check, bridge calls the JavaScript interface, and
 * script idles the main looper and then reads the last script the page ran. Server answers come
 * off the main thread, so loads are awaited with awaitMain.
 */
package sg.bigo.stalar.web

import sg.bigo.stalar.awaitMain
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Looper.getMainLooper
import android.provider.Settings
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebViewClient
import android.widget.TextView
import com.eltator.framework.web.core.WebController
import com.eltator.framework.web.core.ui.StateLayout
import com.qualeren.login.QualeRenLoginService
import com.raltabex.slrayson52191958.AccountManager
import com.raltabex.slrayson52191958.ContextProvider
import com.raltabex.slrayson52191958.LoginResult
import com.raltabex.slrayson52191958.LoginSession
import com.raltabex.slrayson52191958.ResultCallback
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.yy.etrack.etrackstatis.api.ETrackSDK
import java.net.InetAddress
import java.net.ServerSocket
import java.time.Duration
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment.getApplication
import org.robolectric.Shadows.shadowOf
import sg.bigo.stalar.MainActivity
import sg.bigo.stalar.R
import stub.shop.PageStore
import stub.shop.ShopServer

@RunWith(RobolectricTestRunner::class)
class WebViewActivity2Test {
    private lateinit var shop: ShopServer
    private val store = "https://storefront.example"
    /**
     * Query parameter appended to store pages when they load, as the expected URLs show.
     */
    private val v = "app_version=shopperapp_login"

    @Before
    fun setUp() {
        ContextProvider.init(getApplication())
        shop = ShopServer.startForApp()
        // The static flag on MainActivity must be set, or the activity finishes right away.
        mainCreated(true)
    }

    @After
    fun tearDown() = shop.stop()

    /**
     * Sets the private static flag by reflection; the null receiver works because the field is
     * static.
     */
    private fun mainCreated(on: Boolean) =
        MainActivity::class.java.getDeclaredField("sMainCreated").run { isAccessible = true; setBoolean(null, on) }


    /**
     * The unchecked cast lets a subclass such as LoginWebActivity go through buildActivity typed
     * as WebViewActivity2.
     */
    @Suppress("UNCHECKED_CAST")
    private fun start(url: String, cls: Class<out WebViewActivity2> = WebViewActivity2::class.java) =
        Robolectric.buildActivity(cls as Class<WebViewActivity2>, Intent(getApplication(), cls).putExtra("extra_url", url)).setup()

    /** Opens url and waits for the page-style answer and the first load. */
    private fun open(url: String, cls: Class<out WebViewActivity2> = WebViewActivity2::class.java) =
        start(url, cls).also { c -> awaitMain { c.get().loaded != null } }

    private val WebViewActivity2.web get() = webFragment.mWebView
    private val WebViewActivity2.loaded get() = shadowOf(web).lastLoadedUrl
    private val WebViewActivity2.bar get() = webFragment.binding.titleBar
    /**
     * Idling first runs any queued evaluations, so the last evaluated script is current.
     */
    private val WebViewActivity2.script get() = shadowOf(getMainLooper()).idle().let { shadowOf(web).lastEvaluatedJavascript }

    private fun request(url: String) = object : WebResourceRequest {
        override fun getUrl() = Uri.parse(url)
        override fun isForMainFrame() = true
        override fun isRedirect() = false
        override fun hasGesture() = true
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }

    /** Navigates as the WebView would; true when the activity took over. */
    private fun WebViewActivity2.go(url: String) = shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, request(url))

    /** Calls the bridge as the page would; gives the last script run on the page. */
    private fun WebViewActivity2.bridge(method: String, params: String? = null): String? {
        (shadowOf(web).getJavascriptInterface("JsBridge") as WebController.JsBridge).call(method, params, "7")
        return script
    }

    /**
     * Cuts the JSON object, from the first brace to the last, out of a callback script that calls
     * a function with the id and an object.
     */
    private fun answer(script: String?) = JSONObject(script!!.substring(script.indexOf('{'), script.lastIndexOf('}') + 1))

    /**
     * The last reported entry whose printed content names the event.
     */
    private fun reported(event: String) = ETrackSDK.getInstance().reported.map { it.second.toString() }.last { "event_name=$event" in it }

    @Test
    fun opensNormalisedStyledPage() {
        mainCreated(false)
        // Without the main screen marked as created, the page activity finishes straight away.
        assertTrue(start("$store/shopperapp/member").get().isFinishing)
        mainCreated(true)
        val member = open("$store/shopperapp/member").get()
        // Store pages load with the version parameter appended and get the dark bar, white title
        // and no right buttons from the style answer.
        assertEquals("$store/shopperapp/member?$v", member.loaded)
        assertEquals(Color.parseColor("#1F2329"), (member.bar.background as ColorDrawable).color)
        assertEquals(Color.WHITE, member.bar.binding.tvTitle.currentTextColor)
        assertEquals(0, member.bar.binding.llRight.childCount)

        assertEquals("http://storefront.example/shopperapp/applocal/logincallback",
            open("storefront.example/shopperapp/applocal/logincallback").get().loaded)
        val help = open("example.org/help").get()
        assertEquals("http://example.org/help", help.loaded)
        assertEquals(Color.WHITE, (help.bar.background as ColorDrawable).color)
        // A page off the store host keeps the default white bar, with one right button.
        assertEquals(1, help.bar.binding.llRight.childCount)

        // Colors in a form Color.parseColor rejects are skipped; the page still loads.
        PageStore.styles["/shopperapp/short"] = """{"customStyle":true,"backgroundColor":"#FFF","textColor":"#333"}"""
        val short = open("$store/shopperapp/short").get()
        assertEquals("$store/shopperapp/short?$v", short.loaded)
        assertEquals(Color.WHITE, (short.bar.background as ColorDrawable).color)
    }

    @Test
    fun navigationRules() {
        val page = open("$store/shopperapp/cart").get()
        // The confirm page is left to the WebView, but its order id is reported as OrderConfirmed.
        assertFalse(page.go("$store/orders/A1b2/confirm?$v"))
        assertTrue("A1b2" in reported("OrderConfirmed"))
        // The sign-in page is taken over and opens the Flutter login route.
        assertTrue(page.go("$store/users/sign_in?$v"))
        assertEquals("flutter://page/v1login", page.openedRoutes.last().first)

        assertTrue(page.go("$store/products/classic-tee"))
        assertTrue(page.go("$store/categories/none"))
        // The category page loads later and without the version parameter, so the test waits for
        // it; the about page below loads at once, with the parameter.
        awaitMain { page.loaded == "$store/categories/none" }
        assertTrue(page.go("$store/pages/about"))
        assertEquals("$store/pages/about?$v", page.loaded)
    }

    @Test
    fun flutterPageResults() {
        // A page-style call that never answers: nothing is loaded when login is cancelled.
        ServerSocket(0, 1, InetAddress.getLoopbackAddress()).use { silent ->
            System.setProperty("stalar.api_base_url", "http://127.0.0.1:${silent.localPort}/")
            // The API base property points at a bound socket that never accepts only while this
            // activity starts; then it goes back to the shop server.
            val waiting = start("$store/shopperapp/cart").get()
            System.setProperty("stalar.api_base_url", shop.baseUrl)
            // A null login result is a cancel; with no style answer yet, nothing loads and the
            // activity finishes within 300 ms.
            waiting.onFlutterPageResult("flutter://page/v1login", null)
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300))
            assertTrue(waiting.isFinishing)
        }

        val page = open("$store/shopperapp/cart").get()
        page.go("$store/collections/new?$v")
        // With a saved user, the login result loads the page that the navigation asked for; the
        // session is cleared right after, so later steps run logged out.
        LoginSession.saveUserInfo("""{"id":"10002","sessionId":"bob-session"}""")
        page.onFlutterPageResult("flutter://page/v1login", null)
        LoginSession.clear()
        assertEquals("$store/collections/new?$v", page.loaded)

        page.bridge("openAddCart", """{"sku":"s1","count":1}""")
        assertEquals("flutter://page/add_cart", page.openedRoutes.last().first)
        page.onFlutterPageResult("flutter://page/add_cart", hashMapOf("cartId" to "c9"))
        // A result map goes to the page as the callback's object.
        assertEquals("c9", answer(page.script).getString("cartId"))
        page.onFlutterPageResult("flutter://page/add_cart", null)
        // A null result answers with code 0.
        assertEquals(0, answer(page.script).getInt("code"))

        val before = page.bridge("openCascader", """{"level":2}""")
        page.onFlutterPageResult("flutter://page/cascader", hashMapOf())
        // An empty result runs no script, so the last script is the same object as before.
        assertSame(before, page.script)
        page.onFlutterPageResult("flutter://page/cascader", hashMapOf("area" to "North"))
        assertEquals("North", answer(page.script).getString("area"))

        page.onFlutterPageEvent("flutter://page/product/detail", hashMapOf("liked" to "1"))
        // A liked event from the product page becomes a wishlistChange event on the page.
        assertTrue(page.script!!.contains("\"wishlistChange\""))
    }

    @Test
    fun bridgeCallsReachHost() {
        val page = open("$store/shopperapp/cart").get()
        // Page info gives the URL as it was opened, without the version parameter that the load
        // added.
        assertEquals("$store/shopperapp/cart", answer(page.bridge("getPageInfo")).getString("url"))
        page.bridge("silentReload")
        assertEquals(1, shadowOf(page.web).reloadInvocations)
        shadowOf(page.web).webViewClient.onPageStarted(page.web, page.loaded, null)
        // After a silent reload, a page start keeps the progress bar hidden.
        assertEquals(View.GONE, page.webFragment.binding.progressPb.visibility)

        page.bridge("openDialPhone", """{"pageName":"order","phoneList":["6512345678"]}""")
        // The phone list goes to the dial route under phoneNumList.
        assertEquals("flutter://page/dial_phone" to listOf("6512345678"),
            page.openedRoutes.last().let { it.first to it.second["phoneNumList"] })
        page.bridge("setPullRefreshDisabled", """{"disable":true}""")
        // Disabling pull refresh turns off the refresh layout that holds the WebView.
        assertFalse((page.web.parent as SmartRefreshLayout).isEnabled)
        page.bridge("setTitleLoadingVisible", """{"visibility":true}""")
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.layout_web_title_loading)!!.visibility)
        page.bridge("hideLoading")
        assertEquals(View.GONE, page.findViewById<View>(R.id.skeleton_loading)!!.visibility)

        Settings.System.putInt(page.contentResolver, Settings.System.SCREEN_BRIGHTNESS, 51)
        // The expected 0.2 equals 51 divided by 255, the top of the system brightness range.
        assertEquals(0.2, answer(page.bridge("getScreenBrightnes")).getDouble("level"), 0.001)
    }

    /** Starts a login as Flutter's login does; the caller's answer is the user's id or the error code. */
    private fun startLogin() = mutableListOf<String>().also { answers ->
        AccountManager.loginService().startLogin(object : ResultCallback<LoginResult> {
            // The success answer is the user's id as text.
            override fun success(result: LoginResult) { answers += result.user.userId().toString() }
            // A failure answer is its code as text.
            override fun failure(msg: String, code: Int) { answers += code.toString() }
        })
    }

    @Test
    fun loginPageAnswersTheLoginInProgress() {
        // a check of an earlier test in this sandbox may have been cut off while running
        (AccountManager.loginService() as QualeRenLoginService).setH5CheckInProgress(false)
        // The login is started before the login page opens, so it waits with no answer.
        val signIn = startLogin()
        val login = open("$store/users/sign_in", LoginWebActivity::class.java)
        assertEquals(emptyList<String>(), signIn)
        CookieManager.getInstance().setCookie(store, "_shop_eltator_session_id_v3=bob-session; Path=/")
        // The callback address is taken over; with the session cookie set, the login finishes the
        // page and answers user 10002.
        assertTrue(login.get().go("$store/shopperapp/applocal/logincallback"))
        awaitMain { login.get().isFinishing }
        assertEquals(listOf("10002"), signIn)
        login.pause().stop().destroy()

        val closed = startLogin()
        open("$store/users/sign_in", LoginWebActivity::class.java).pause().stop().destroy()
        // Closing the login page without reaching the callback fails the login with code -1002.
        assertEquals(listOf("-1002"), closed)
    }

    @Test
    fun loadErrorRetryLeaveAndClose() {
        val controller = open("$store/shopperapp/cart")
        val page = controller.get()
        page.go("$store/pages/about")
        val error = object : WebResourceError() {
            override fun getErrorCode() = WebViewClient.ERROR_HOST_LOOKUP
            override fun getDescription() = "net::ERR_NAME_NOT_RESOLVED"
        }
        // A host-lookup error on the main frame switches the page to its error state.
        shadowOf(page.web).webViewClient.onReceivedError(page.web, request(page.loaded!!), error)
        shadowOf(page.web).webChromeClient.onReceivedTitle(page.web, "About")
        // The title stays the error title even after the page reports a title of its own.
        assertEquals(page.getString(R.string.title_web_error), page.bar.binding.tvTitle.text.toString())
        page.webFragment.binding.stateLayout.getViewForState(StateLayout.STATE_ERROR)!!.findViewById<TextView>(R.id.tv_retry)!!.performClick()
        // Retry loads the first page, with its version parameter, not the page that failed.
        assertEquals("$store/shopperapp/cart?$v", page.loaded)

        controller.pause()
        // Pausing reports the page leave to the shop server off the main thread, so the test waits
        // for it.
        awaitMain { "$store/shopperapp/cart" in PageStore.leaves }
        controller.stop().destroy()
        // Destroying the page reports a close-button click.
        assertTrue("click_h5close_button" in reported("ButtonClick"))
    }
}
