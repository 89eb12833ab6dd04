/*
 * Hosts an H5 page inside a CommonWebFragment, recolors its title bar from a server page style,
 * and routes each navigation through login, product-matching, app-version and Alipay checks.
 * onCreate sets the layout and adds the web fragment and a ThirdLoginFragment, then requests the
 * page style. Both the success and failure callbacks run setupRefreshLayout and then
 * loadInitialPage, so the WebView is wired and loaded only after that request answers.
 * WebViewCallbacks receives the fragment controller's client, chrome and UI events and sends loads
 * back through loadWithUserAgent. Flutter pages for login, add-cart and cascader report back
 * through onFlutterPageResult, while matchedUrl, lastLoadUrl, shouldShowErrorPage and isRefreshing
 * carry state between the callbacks.
 */
package sg.bigo.stalar.web

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.view.animation.LinearInterpolator
import android.webkit.CookieManager
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.graphics.ColorUtils

import com.alipay.sdk.app.PayTask
import com.alipay.sdk.util.H5PayResultModel
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.eltator.framework.web.core.CommonWebFragment
import com.eltator.framework.web.core.bean.RightBtnInfo
import com.eltator.framework.web.core.ui.StateLayout
import com.eltator.framework.web.core.ui.WebViewTitleBar
import com.raltabex.slrayson52191958.AccountManager
import com.raltabex.slrayson52191958.ApiCallback
import com.raltabex.slrayson52191958.ApiManager
import com.raltabex.slrayson52191958.AppConfig
import com.raltabex.slrayson52191958.BridgeHandler
import com.raltabex.slrayson52191958.BridgeMethodHandler
import com.raltabex.slrayson52191958.FileChooserHelper
import com.raltabex.slrayson52191958.FragmentBackHelper
import com.raltabex.slrayson52191958.LanguageHelper
import com.raltabex.slrayson52191958.Logger
import com.raltabex.slrayson52191958.LoginCallback
import com.raltabex.slrayson52191958.PageStyle
import com.raltabex.slrayson52191958.PageStyleRequest
import com.raltabex.slrayson52191958.ProductInfo
import com.raltabex.slrayson52191958.ProductMatchRequest
import com.raltabex.slrayson52191958.ProductMatchResult
import com.raltabex.slrayson52191958.StatusBarHelper
import com.raltabex.slrayson52191958.StatusBarStyle
import com.raltabex.slrayson52191958.ThirdLoginHost
import com.raltabex.slrayson52191958.UserInfo
import com.raltabex.slrayson52191958.WebChromeListener
import com.raltabex.slrayson52191958.WebClientListener
import com.raltabex.slrayson52191958.WebPageHost
import com.raltabex.slrayson52191958.WebUiListener
import com.raltabex.slrayson52191958.WebViewHelper

import java.lang.ref.WeakReference

import org.json.JSONObject

import sg.bigo.mobile.android.flutter.terra.router.NativeBaseActivity
import sg.bigo.stalar.MainActivity
import sg.bigo.stalar.R
import sg.bigo.stalar.getFlutterUrl
import sg.bigo.stalar.getHostFromFlutterUrl
import sg.bigo.stalar.isTestEnv
import sg.bigo.stalar.thirdparty.ThirdLoginFragment
import sg.joyy.StatisManager

/**
 * 普通H5加载容器
 *
 */
open class WebViewActivity2 : NativeBaseActivity(), WebPageHost, ThirdLoginHost {
    /*
     * 下拉刷新
     */
    private var refreshLayout: SmartRefreshLayout? = null

    /**
     * Resolved on first use from webFragment.mWebView, so it must not be read before onCreate
     * assigns webFragment; after that it stays bound to the same WebView.
     */
    private val webView: WebView by lazy { webFragment.mWebView }

    /**
     * silentReload sets this so the next pageStarted keeps the progress bar hidden; pageStarted
     * clears it again, so only one page start is affected.
     */
    private var isRefreshing: Boolean = false

    /**
     * Assigned in onCreate before the fragment transaction; webView, titleBar, progressBar,
     * webViewHelper and errorLayout all read it lazily, so none of them can be touched earlier.
     */
    lateinit var webFragment: CommonWebFragment
    /*
     * 是否是登录页面
     */
    private val isLoginPage: Boolean
        get() = this is LoginWebActivity

    /*
     * 错误页面
     */
    private var shouldShowErrorPage = false

    /**
     * A single close button, created on first use: setupRefreshLayout puts it in the title bar on
     * non-shopper pages and tints it with a custom text color.
     */
    private val ivClose: ImageView by lazy {
        ImageView(this).apply {
            setImageResource(R.drawable.web_close)
            setOnClickListener { finish() }
        }
    }
    /**
     * The intent extras are read once, on first access. A missing or non-Boolean "showPageTitle"
     * becomes false, while a missing "intercept" stays null.
     */
    val extraPageName by lazy { intent.extras?.getString("pageName") }
    private val extraPageTitle by lazy { intent.extras?.getString("pageTitle") }
    val extraIntercept by lazy { intent.extras?.getBoolean("intercept") }
    private val extraShowPageTitle by lazy { intent.extras?.get("showPageTitle") as? Boolean ?: false }
    private val finalUrl by lazy { normalizeUrl(initUrl) }
    /**
     * Stays null when getPageStyle fails, so setupRefreshLayout falls back to the white title bar.
     */
    private var titleStyle: PageStyle? = null
    /*
     * webview相关配置类
     */
    private val webViewHelper by lazy {
        // Applies and reports a user agent for each url on the fragment's WebView;
        // shouldOverrideUrlLoading compares against it.
        WebViewHelper(this, webFragment.mWebView)
    }

    private val titleBar: WebViewTitleBar by lazy {
        webFragment.binding.titleBar
    }
    private val progressBar: ProgressBar by lazy {
        webFragment.binding.progressPb
    }

    /**
     * The raw "extra_url" extra, or an empty string when it is absent. It drives the style
     * request, the page-leave report and the shopper check, while finalUrl is what actually loads.
     */
    private val initUrl: String by lazy {
        intent?.getStringExtra("extra_url") ?: ""
    }
    /**
     * Used only on the login page: it keeps the first "users/sign_in" url seen with its query cut
     * off, and later sign-in urls do not replace it.
     */
    private var signInUrl = ""
    /**
     * Created once and reused for every login-state sync from shouldOverrideUrlLoading; it refers
     * to the activity only through a WeakReference.
     */
    private val checkLoginCallback by lazy { WeakLoginCallback(this) }
    private val fileChooserHelper by lazy { FileChooserHelper(this) }
    /**
     * A second WebView that shows a bundled skeleton page for shopper-app urls until hideLoading
     * sets it to GONE.
     */
    private val webSkeletonLoading: WebView by lazy {
        findViewById(R.id.skeleton_loading)
    }

    /**
     * The error view registered in the fragment's StateLayout. It may be null, and onPageLoadError
     * then skips wiring the retry button.
     */
    private val errorLayout: View? by lazy {
        val binding = webFragment.binding
        binding.stateLayout.getViewForState(StateLayout.STATE_ERROR)
    }
    private val webTitleLoading: LinearLayout by lazy {
        findViewById(R.id.layout_web_title_loading)
    }
    /**
     * Built together with the activity, added to R.id.flutter in onCreate, and handed to the login
     * bridge by getThirdLoginFragment.
     */
    private val thirdLoginFragment = ThirdLoginFragment()

    /**
     * A url that handleProductUrl must let through because it was already matched or loaded on
     * purpose; onPageFinished resets it to null.
     */
    private var matchedUrl: String? = null

    override fun attachBaseContext(newBase: Context?) {
        // Resources come from the context that LanguageHelper.asContext returns; a null base is
        // passed to super as null.
        val context = newBase?.let{ LanguageHelper.asContext(it) }
        super.attachBaseContext(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Passing null instead of savedInstanceState means no saved fragments are restored.
        // Together with the empty onSaveInstanceState, each onCreate builds a new web fragment.
        super.onCreate(null)
        // When MainActivity.isMainCreated() is false the activity closes before any layout or fragment is
        // created, so no lazy view property may be touched on this path.
        if(!MainActivity.isMainCreated()){
            finish()
            return
        }

        setContentView(R.layout.activity_webview2)

        // Shopper-app pages show a bundled skeleton asset, with the raw initUrl passed as its url
        // query, while the real page loads behind it.
        if(isShopperAppUrl()) {
            webSkeletonLoading.visibility = View.VISIBLE
            webSkeletonLoading.settings.useWideViewPort = true
            webSkeletonLoading.loadUrl("file:///android_asset/shopper-skeleton.html?url=$initUrl")
        }

        // The fragment gets the normalized url, but the actual load waits until loadInitialPage
        // runs after the style request.
        webFragment = CommonWebFragment.newInstance(finalUrl)
        // Default white status-bar backing; a custom page style may recolor it in
        // setupRefreshLayout.
        StatusBarHelper.setStatusBarUnderStyle(findViewById(R.id.status_bar_stub_view), Color.WHITE)
        // replace puts the web fragment in web_container under its tag, and add puts
        // thirdLoginFragment into R.id.flutter. commit is asynchronous, so the fragment's views
        // exist only once the transaction has run.
        supportFragmentManager
            .beginTransaction()
            .replace(R.id.web_container, webFragment, "web_fragment_tag")
            .add(R.id.flutter, thirdLoginFragment)
            .commit()

        // Both branches do the same setup and load, so the page opens whether or not a style
        // arrives; the style only changes colors.
        ApiManager.pageApi().getPageStyle(PageStyleRequest(initUrl), object : ApiCallback<PageStyle> {
            override fun success(response: PageStyle) {
                titleStyle = response
                setupRefreshLayout()
                loadInitialPage()
            }

            override fun failure(message: String?, errorCode: Int) {
                setupRefreshLayout()
                loadInitialPage()
            }
        })

        SaasCookieHelper.syncCookies()
    }

    override fun onDestroy() {
        // All teardown sits in the try, so any exception here is only logged and super.onDestroy
        // still runs.
        try {
            Logger.tag("WebViewActivity").i("onDestroy: ${webView.url}, ${getHostFromFlutterUrl()}")
            val currentUrl = webView.url ?: ""
            // Closing any page other than the login page while it is on the Flutter host asks the
            // login service to sync login state for that host; the login page instead reports that
            // it was closed.
            if (TextUtils.equals(Uri.parse(currentUrl).host, getHostFromFlutterUrl()) && isLoginPage.not()) {
                AccountManager.loginService().syncLoginState(getHostFromFlutterUrl(), from = 2)
            }
            if (isLoginPage) {
                AccountManager.loginService().onLoginPageClosed()
            }
            // Writes the page's cookies to persistent storage before the activity goes away.
            CookieManager.getInstance().flush()
            reportCloseClick(webView.url)
        } catch (e: Exception) {
            Logger.e("onDestroy error: $e")
        }
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        // Every pause reports a page leave for the raw initUrl, with no callback.
        ApiManager.pageApi().reportPageLeave(PageStyleRequest(initUrl), null)
    }


    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwarded so that a file chooser waiting on a permission request can go on.
        fileChooserHelper.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    // Intentionally does not call super, so no instance state is saved.
    @SuppressLint("MissingSuperCall")
    override fun onSaveInstanceState(outState: Bundle) {
    }

    override fun interceptBackPressed(): Boolean {
        // Back presses go to the fragments first; true means one of them consumed it.
        return FragmentBackHelper.dispatchBackPressed(supportFragmentManager.fragments)
    }

    override fun setPullRefreshDisabled(disable: Boolean) {
        // Stores the inverse of disable. It does nothing until setupRefreshLayout has created
        // refreshLayout.
        refreshLayout?.isEnabled = disable.not()
    }


    // native://page/web_page
    override fun getPageRoute(): String? {
        return "native://page/web_page"
    }

    fun setTitle(title: String) {
        // Because it takes a String, this is a separate overload from
        // Activity.setTitle(CharSequence), and it writes to the web title bar rather than the
        // window title.
        titleBar.setTitleText(title)
    }

    private fun setupRefreshLayout() {
        // The fragment's own refresh layout is turned off and the WebView moves into a new
        // SmartRefreshLayout, which becomes the StateLayout's content view. removeView must come
        // before addView, because a view with a parent cannot be added again.
        webFragment.refreshLayout.isEnabled = false
        val binding = webFragment.binding
        val swipe = SmartRefreshLayout(this)
        swipe.setRefreshHeader(WebRefreshHeader(swipe.context))
        webFragment.refreshLayout.removeView(binding.webView)
        swipe.addView(binding.webView)
        swipe.setOnRefreshListener { onPullRefresh(swipe, it) }
        swipe.setBackgroundColor(Color.parseColor("#F7F8FB"))
        refreshLayout = swipe
        binding.stateLayout.setViewForState(swipe, StateLayout.STATE_CONTENT)

        // Pull-to-refresh starts enabled only on shopper-app urls; setPullRefreshDisabled can
        // change that later.
        refreshLayout?.isEnabled = isShopperAppUrl()

        val controller = webFragment.controller
        // One WebViewCallbacks instance serves all three listener roles, so they share the
        // activity's fields.
        val callback = WebViewCallbacks()
        controller.setWebClientListener(callback)
        controller.setChromeListener(callback)
        controller.setUiListener(callback)
        controller.setBridgeHandler(BridgeMethodHandler(this, webView))

        if (!isShopperAppUrl()) {
            titleBar.setRightBtn(listOf(ivClose))
        }

        // A custom style recolors the status bar and the title bar; a background with luminance
        // under 0.5, for example #000000 at 0.0, picks STYLE_WHITE_BG, and #FFFFFF at 1.0 picks
        // STYLE_BLACK_BG. A color that Color.parseColor rejects, such as the short form #FFF, is
        // skipped, and a rejected background leaves the default white title bar.
        if (titleStyle?.customStyle == true) {
            titleStyle?.backgroundColor?.let {
                // When the background fails to parse, the let block only sets white and returns,
                // leaving the status bar color and status-bar style untouched.
                val color = runCatching { Color.parseColor(it) }.getOrElse { return@let titleBar.setBackgroundColor(Color.WHITE) }
                StatusBarHelper.setStatusBarUnderStyle(findViewById(R.id.status_bar_stub_view), color)
                titleBar.setBackgroundColor(color)
                setStatusBarStyle(
                    if (ColorUtils.calculateLuminance(color) < 0.5) StatusBarStyle.STYLE_WHITE_BG
                    else StatusBarStyle.STYLE_BLACK_BG,
                )
            }

            // A text color that parses tints the title, the back arrow and the close icon; one
            // that does not parse leaves all three unchanged.
            titleStyle?.textColor?.let { textColor ->
                val color = runCatching { Color.parseColor(textColor) }.getOrElse { return@let }
                val titleBinding = titleBar.binding
                titleBinding.tvTitle.setTextColor(color)
                titleBinding.ivBack.setColorFilter(color)
                ivClose.setColorFilter(color)
            }

        } else {
            titleBar.setBackgroundColor(Color.WHITE)
        }

        // The extra title is set here only when showPageTitle is true; onReceivedTitle keeps
        // applying it while there is no back history.
        if (extraPageTitle != null && extraShowPageTitle) {
            setTitle(extraPageTitle!!)
        }

        // Spins the title-loading icon once per second and repeats until
        // setTitleLoadingVisible(false) cancels it. It stays null until this method runs, so
        // earlier visibility changes only show or hide the view.
        loadingAnimator = ObjectAnimator.ofFloat(webTitleLoading.findViewById<ImageView>(R.id.iv_title_loading), "rotation", 0f, 360f)
        loadingAnimator?.duration = 1000
        loadingAnimator?.interpolator = LinearInterpolator()
        loadingAnimator?.repeatCount = ObjectAnimator.INFINITE
    }

    private fun onPullRefresh(refreshLayout: SmartRefreshLayout, layout: RefreshLayout) {
        // The page gets the "startPullToRefresh" event before the reload, and finishRefresh ends
        // the header at once instead of waiting for the load to finish.
        webFragment.controller.dispatchEvent("startPullToRefresh")
        webFragment.controller.reload()
        refreshLayout.finishRefresh()
    }

    private fun reportCloseClick(url: String?) {
        // The payload is a JSON string under "data" holding the subevent and the url; a null url
        // is sent as an empty string.
        StatisManager.reportEvent( "ButtonClick", "", hashMapOf("data" to JSONObject().apply{
            put("subevent", "click_h5close_button")
            put("url", url ?: "")
        }.toString()))
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun loadInitialPage() {
        // WebView remote debugging follows isTestEnv.
        WebView.setWebContentsDebuggingEnabled(isTestEnv)
        // lastLoadUrl starts at finalUrl, so a successful Flutter login before any same-host
        // navigation reloads the initial page.
        lastLoadUrl = finalUrl
        // A null or true extraIntercept leaves matchedUrl unset, so handleProductUrl may still send
        // the first url to product matching.
        if(extraIntercept == false) {
            matchedUrl = finalUrl
        }
        loadWithUserAgent(finalUrl)
    }

    private fun isShopperAppUrl(): Boolean {
        return initUrl.startsWith( "${getFlutterUrl()}/shopperapp/")
    }

    private fun loadWithUserAgent(url: String) {
        // The user agent is applied before loadUrl so that this request already carries it.
        webViewHelper.applyUserAgent(url)
        webFragment.mWebView.loadUrl(url)
    }

    /**
     * The last same-host url that passed the non-login branch of shouldOverrideUrlLoading; it is
     * reloaded after a successful Flutter login.
     */
    private var lastLoadUrl: String? = null

    // Same-host urls without app_version get it appended, unless their path is in the configured list.
    private fun needsAppVersion(url: String): Boolean {
        val locationHost = Uri.parse(url).host
        if (locationHost == Uri.parse(getFlutterUrl()).host &&
            Uri.parse(url).getQueryParameter("app_version") == null
        ) {
            val excludedPaths = AppConfig.noAppVersionPaths()
            if (excludedPaths != null && !excludedPaths.contains(Uri.parse(url).path)) {
                return true
            }
        }
        return false
    }

    private fun normalizeUrl(url: String): String {
        var result = url
        if (!result.startsWith("http", true)) {
            result = "http://$result"
        }
        return if (needsAppVersion(result)) addAppVersion(result) else result
    }

    private fun addAppVersion(url: String) : String {
        var result = url
        Uri.parse(url).queryParameterNames.run {
            result = if (isEmpty()) {
                result.plus("?app_version=shopperapp_login")
            } else {
                result.plus("&app_version=shopperapp_login")
            }
        }
        return result
    }

    /**
     * Declared inner, so every callback reads and writes the activity's fields directly.
     */
    inner class WebViewCallbacks : WebClientListener, WebChromeListener, WebUiListener {

        /**
         * Clears the error flag and loads finalUrl again, not the url that failed.
         */
        fun onRetryClick(activity: WebViewActivity2, view: View) {
            activity.shouldShowErrorPage = false
            activity.loadWithUserAgent(activity.finalUrl)
        }

        fun loadUrlOnView(view: WebView, str: String) {
            view.loadUrl(str)
        }

        /**
         * A non-empty returnUrl is posted to the UI thread before loading, because WebView calls
         * must run there.
         */
        fun onPayResult(activity: WebViewActivity2, view: WebView, result: H5PayResultModel) {
            val url = result.returnUrl
            if (!TextUtils.isEmpty(url)) {
                activity.runOnUiThread { loadUrlOnView(view, url) }
            }
        }

        override fun onReceivedTitle(view: WebView?, title: String?) {
            // Priority: first the extra title while there is no back history, then the error title
            // after a load error, and otherwise the page's own title. shouldShowErrorPage is
            // cleared only by the retry button.
            if (extraShowPageTitle && !webView.canGoBack()) {
                setTitle(extraPageTitle ?: "")
            } else if (shouldShowErrorPage) {
                setTitle(getString(R.string.title_web_error))
            } else {
                setTitle(webView.title ?: "")
            }
        }

        private fun handleProductUrl(url: String): Boolean {
            try {
                val uri = Uri.parse(url)
                // This is a prefix test on the path, so "/products/12" and "/categoriesX" both
                // qualify, while "/shop/products" does not.
                val containsProducts = uri.path?.startsWith("/products") == true
                val containsCategories = uri.path?.startsWith("/categories") == true
                if (containsProducts || containsCategories) {
                    // matchedUrl holds a url that has already been matched, so a url loaded from
                    // the no-match branch is not sent to matching again until onPageFinished
                    // clears it.
                    if (url.isBlank() || url != matchedUrl) {
                        ApiManager.productApi().matchProduct(ProductMatchRequest(url, "0"), object : ApiCallback<ProductMatchResult> {
                            override fun success(response: ProductMatchResult) {
                                // A match only preloads the product and leaves the current page as
                                // it is; a miss loads the url itself, and so does a failed call,
                                // because navigation was already cancelled.
                                if (response.matched == true && response.productUrl?.isNotEmpty() == true) {
                                    ApiManager.productApi().preloadProduct(ProductMatchRequest(response.productUrl, "0"), object : ApiCallback<ProductInfo> {
                                        override fun success(response: ProductInfo) {
                                        }

                                        override fun failure(message: String?, errorCode: Int) {
                                        }

                                    })
                                } else {
                                    matchedUrl = url
                                    loadWithUserAgent(url)
                                }
                            }

                            override fun failure(message: String?, errorCode: Int) {
                                Logger.tag("WebViewActivity").e("matchProduct error message: $message, errorCode: $errorCode")
                                matchedUrl = url
                                loadWithUserAgent(url)
                            }

                        })
                        // Returning true cancels the navigation while matching runs; the callbacks
                        // above decide whether anything loads.
                        return true
                    }
                }
            } catch (e: Exception) {
                // A parse or call failure is logged and falls through to false, so the WebView
                // goes on with the url.
                Logger.tag("WebViewActivity").e("product url: $url，match product error: ${e.message}")
            }
            return false
        }

        private fun recordOrderConfirm(url: String) {
            try {
                // For example, ".../orders/AB12/confirm?x=1" reports order_id "AB12". This runs
                // for every navigation before any other check, so it reports even when the
                // navigation is cancelled later.
                val orderIdRegex = "/orders/([A-Za-z0-9]+)/confirm".toRegex()
                val matchResult = orderIdRegex.find(url)
                if (matchResult != null && matchResult.groupValues.size > 1) {
                    val orderId = matchResult.groupValues[1]
                    if (orderId.isNotEmpty()) {
                        StatisManager.reportEvent( "OrderConfirmed","", hashMapOf("data" to JSONObject().apply{
                            put("order_id", orderId)
                        }.toString()))
                        Logger.tag("WebViewActivity").i("order confirm url: $url，match orderId: $orderId")
                    }
                }
            } catch (e: Exception) {
                Logger.tag("WebViewActivity").e("order confirm url: $url，match orderId error: ${e.message}")
            }
        }

        /**
         * Each right button is text in #272D36 at 14sp; a disabled item is drawn at half alpha and
         * does not respond to clicks.
         */
        override fun matchRightBtns(context: Context, item: RightBtnInfo): View {
            return TextView(context).apply {
                text = item.title
                setTextColor(Color.parseColor("#272D36"))
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                if (item.enabled) {
                    alpha = 1f
                    isEnabled = true
                } else {
                    alpha = 0.5f
                    isEnabled = false
                }
            }
        }

        /**
         * Checks run in this order: order record, login-page callback path, user-agent mismatch,
         * sign-in handling, product matching, app_version, Alipay, then the default; the first one
         * that returns true cancels the navigation.
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String, headers: Map<String, String>): Boolean {
            val uri = Uri.parse(url)
            val locationHost = uri.host
            recordOrderConfirm(url)
            // On the login page, reaching the callback path or "/" ends the flow: the sync runs
            // and checkLoginCallback finishes the activity on either outcome.
            if (isLoginPage && (uri.path == "/shopperapp/applocal/logincallback" ||
                        uri.path == "/")) {
                AccountManager.loginService().syncLoginState(getHostFromFlutterUrl(), checkLoginCallback)
                return true
            }

            // A url that needs a different user agent is loaded again through loadWithUserAgent so that the
            // agent is applied before the request is sent.
            if (view.settings.userAgentString != webViewHelper.getUserAgent(url)) {
                loadWithUserAgent(url)
                return true
            }

            if (isLoginPage) {
                if (url.contains("users/sign_in")) {
                    if (signInUrl.isEmpty()) {
                        var index = url.length
                        if (url.indexOf("?") > 0) {
                            index = url.indexOf("?")
                        }
                        signInUrl = url.substring(0, index)
                    }
                }
            } else {
                if (locationHost == Uri.parse(getFlutterUrl()).host) {
                    if (url.contains("/users/sign_in") || url.contains("/users/sign_up")) {
                        // Same-host sign-in or sign-up pages are replaced by the Flutter login
                        // page, and onFlutterPageResult handles what follows; lastLoadUrl is not
                        // updated for these urls.
                        pendingLoginUrl = url
                        openFlutterPage("flutter://page/v1login", hashMapOf())
                        return true
                    }
                    lastLoadUrl = url
                }
            }

            if (handleProductUrl(url)) {
                return true
            }

            if (needsAppVersion(url)) {
                loadWithUserAgent(addAppVersion(url))
                return true
            }

            val alipay = PayTask(this@WebViewActivity2)
            // PayTask decides whether the url is an H5 payment it takes over; if so, the
            // navigation is cancelled and onPayResult later loads the return url.
            if (alipay.payInterceptorWithUrl(url, true) { h5PayResult -> this.onPayResult(this@WebViewActivity2, view, h5PayResult) }) {
                return true
            }

            return super<WebClientListener>.shouldOverrideUrlLoading(view, url, headers)
        }

        override fun progressChanged(view: WebView?, newProgress: Int) {
            // On shopper pages, the skeleton and progress bar are hidden once progress reaches
            // 100.
            if (newProgress == 100 && isShopperAppUrl()) {
                hideLoading()
            }
            super<WebChromeListener>.progressChanged(view, newProgress)
        }

        override fun onReceivedError(view: WebView?, request: WebResourceRequest?, e: WebResourceError?) {
            super<WebClientListener>.onReceivedError(view, request, e)
            Logger.tag("WebViewActivity2").e("request: ${request?.url} ${request?.requestHeaders}, error: ${e?.description}")
        }

        override fun onPageLoadError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
            // onReceivedTitle reads this flag, and the retry handler is attached again on each
            // error.
            shouldShowErrorPage = true
            errorLayout?.let {
                it.findViewById<TextView>(R.id.tv_retry).setOnClickListener { v -> onRetryClick(this@WebViewActivity2, v) }
            }
        }

        override fun onShowFileChooser(view: WebView?, filePathCallback: ValueCallback<Array<Uri>>?, fileChooserParams: WebChromeClient.FileChooserParams?): Boolean {
            val acceptTypes = fileChooserParams?.acceptTypes
            // The page's capture flag decides whether the camera is offered.
            val isCaptureEnabled =  fileChooserParams?.isCaptureEnabled == true
            // The helper's result tells the WebView whether the chooser request was taken.
            return fileChooserHelper.showFileChooser(filePathCallback, acceptTypes, isCaptureEnabled)
        }

        override fun pageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super<WebClientListener>.pageStarted(view, url, favicon)
            // After silentReload, the bar stays hidden for this one start, and then the flag is
            // cleared.
            progressBar.visibility = if (isRefreshing) View.GONE else View.VISIBLE
            isRefreshing = false
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            super<WebClientListener>.onPageFinished(view, url)
            // Clearing this on every finished page lets the same product url be matched again on a
            // later navigation.
            matchedUrl = null
            this@WebViewActivity2.notifyPageLoaded()
        }

        override fun onReceivedHttpError(view: WebView?, request: WebResourceRequest?, errorResponse: WebResourceResponse?) {
            super<WebClientListener>.onReceivedHttpError(view, request, errorResponse)
        }

        override fun onRightBtnChanged(btns: List<RightBtnInfo>?) {
            super<WebUiListener>.onRightBtnChanged(btns)

        }

        override fun intercept(view: WebView?, request: WebResourceRequest?): WebResourceResponse? {
            return super<WebClientListener>.intercept(view, request)
        }

        override fun matchErrorLayoutId(): Int? {
            // A custom error layout; onPageLoadError wires its tv_retry.
            return R.layout.layout_web_error
        }

        override fun matchCustomLayoutId(): Int? {
            return super<WebUiListener>.matchCustomLayoutId()
        }

        override fun getTitlebar(bar: WebViewTitleBar?) {
            super<WebUiListener>.getTitlebar(bar)
        }
    }

    class WeakLoginCallback(activity: WebViewActivity2) : LoginCallback {
        /**
         * Both outcomes finish the activity, but only while it has not been collected.
         */
        private val activityRef = WeakReference(activity)


        override fun onSuccess(user: UserInfo) {
            activityRef.get()?.finish()
        }

        override fun onFailure(msg: String, code: Int) {
            activityRef.get()?.finish()
        }

    }

    private var pendingLoginUrl:String? = null

    /**
     * Keyed by Flutter route, so a second request to the same route replaces the earlier callback;
     * entries stay after they are answered.
     */
    private val pendingCallbacks = HashMap<String, BridgeHandler.Callback?>()

    /*
     * jsbridge接口
     */
    override fun getPageInfo(): HashMap<String, String> {
        // "share" is always "0" and "showTitle" always "1"; pageName is empty when the extra is
        // missing.
        return hashMapOf("url" to initUrl, "share" to "0", "showTitle" to "1","pageName" to (extraPageName ?: ""))
    }

    override fun silentReload() {
        // Marks the reload as silent, so pageStarted keeps the progress bar hidden.
        isRefreshing = true
        webFragment.controller.reload()
    }

    override fun openAddCart(reqInfo: Map<String, Any>, callback: BridgeHandler.Callback?) {
        pendingCallbacks["flutter://page/add_cart"] = callback
        openFlutterPage("flutter://page/add_cart", reqInfo)
    }

    override fun getThirdLoginFragment(): ThirdLoginFragment {
        return thirdLoginFragment
    }

    override fun openDialPhone(pageName: String, phoneList: List<String>) {
        openFlutterPage("flutter://page/dial_phone", hashMapOf("pageName" to pageName, "phoneNumList" to phoneList))
    }

    override fun openCascader(reqInfo: Map<String, Any>, callback: BridgeHandler.Callback?) {
        pendingCallbacks["flutter://page/cascader"] = callback
        openFlutterPage("flutter://page/cascader", reqInfo)
    }

    override fun onFlutterPageResult(route: String, result: HashMap<String, String>?) {
        when (route) {
            "flutter://page/v1login" -> {
                // When logged in, lastLoadUrl is reloaded with its user agent, or the current page
                // is reloaded. When not logged in, a WebView with no url finishes the activity
                // after 300 ms, and otherwise the current page reloads.
                if (AccountManager.loginService().isLoggedIn()) {
                    if (lastLoadUrl != null) {
                        loadWithUserAgent(lastLoadUrl!!)
                    } else {
                        webView.reload()
                    }
                } else {
                    if (webView.url == null) {
                        webView.postDelayed({
                            finish()
                        }, 300)
                    } else {
                        webView.reload()
                    }
                }
            }
            "flutter://page/add_cart" -> {
                if (!result.isNullOrEmpty()) {
                    // The result entries are copied into JSON; "code" 0 and "error_msg" "success"
                    // then overwrite any keys with the same names.
                    val json = JSONObject(result.toMap())
                    json.put("code", 0)
                    json.put("error_msg", "success")
                    pendingCallbacks["flutter://page/add_cart"]?.onCallBack(json.toString())
                } else {
                    val json = JSONObject()
                    json.put("code", 0)
                    json.put("error_msg", "success")
                    pendingCallbacks["flutter://page/add_cart"]?.onCallBack(json.toString())
                }
            }
            "flutter://page/cascader" -> {
                if (!result.isNullOrEmpty()) {
                    val json = JSONObject(result.toMap())
                    json.put("code", 0)
                    json.put("error_msg", "success")
                    pendingCallbacks["flutter://page/cascader"]?.onCallBack(json.toString())
                }
            }
        }
    }

    override fun onFlutterPageEvent(route: String, result: HashMap<String, String>?) {
        // Only product-detail events are forwarded, as "wishlistChange" carrying the result as
        // JSON; a null or empty result is dropped.
        if (route == "flutter://page/product/detail") {
            if (!result.isNullOrEmpty()) {
                webFragment.controller.sendEvent("wishlistChange", JSONObject(result.toMap()))
            }
        }
    }

    private var loadingAnimator: ObjectAnimator? = null

    override fun setTitleLoadingVisible(visibility: Boolean) {
        // Showing the loading row starts the spinner and hiding it cancels it; both do nothing to
        // the spinner until setupRefreshLayout has built the animator.
        webTitleLoading.visibility = if (visibility) View.VISIBLE else View.GONE
        if (visibility) {
            loadingAnimator?.start()
        } else {
            loadingAnimator?.cancel()
        }
    }

    override fun hideLoading() {
        // Hides the skeleton and the progress bar together; progressChanged calls this when
        // shopper pages reach 100.
        webSkeletonLoading.visibility = View.GONE
        progressBar.visibility = View.GONE
    }
}
