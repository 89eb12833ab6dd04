/*
 * Tracks one pending login callback and completes it from a third-party login request, a
 * cookie-based login check, or the web view closing, keeping session cookies in the platform
 * CookieManager in step with the server. startLogin records the caller and sets loginInProgress.
 * thirdLogin and checkLoginForH5 both end in onLoginResult, which clears that flag, stores the
 * user, answers the recorded caller once and then runs the success listeners. checkLoginForH5 also
 * copies the server's set-cookie headers into CookieManager and, when the server's session no
 * longer matches the current account, fails the pending login and logs out. h5CheckInProgress
 * stops background cookie checks from overlapping.
 */
package com.qualeren.login

import android.webkit.CookieManager
import com.google.gson.Gson
import com.qualeren.http.HttpInitImpl
import com.qualeren.http.KoHttp
import com.raltabex.slrayson52191958.AccountManager
import com.raltabex.slrayson52191958.ApiRequest
import com.raltabex.slrayson52191958.ApiResponse
import com.raltabex.slrayson52191958.AppConfigHolder
import com.raltabex.slrayson52191958.AppScope
import com.raltabex.slrayson52191958.HttpCall
import com.raltabex.slrayson52191958.HttpCallback
import com.raltabex.slrayson52191958.HttpMethod
import com.raltabex.slrayson52191958.HttpRequest
import com.raltabex.slrayson52191958.HttpResponse
import com.raltabex.slrayson52191958.LoginCallback
import com.raltabex.slrayson52191958.LoginResult
import com.raltabex.slrayson52191958.LoginService
import com.raltabex.slrayson52191958.LoginSession
import com.raltabex.slrayson52191958.Logger
import com.raltabex.slrayson52191958.OkHttpCallback
import com.raltabex.slrayson52191958.ResultCallback
import com.raltabex.slrayson52191958.UserInfo
import com.raltabex.slrayson52191958.UserInfoFactory
import sg.bigo.service.CheckLoginResp
import sg.bigo.service.ThirdLoginReq
import sg.bigo.service.ThirdLoginResp
import sg.bigo.stalar.util.baseUrl
import java.io.IOException
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject

class QualeRenLoginService : LoginService {
    /**
     * Holds at most one pending caller; it is set to null right after it is answered, so each
     * caller gets a single result.
     */
    private var loginCallback: ResultCallback<LoginResult>? = null
    /**
     * Set by startLogin and cleared by onLoginResult or onWebViewFinished; while it is true,
     * another startLogin fails at once with -1003.
     */
    private var loginInProgress = false
    private val lock = ReentrantLock()
    /**
     * True from the moment a cookie-login request is sent until its response or failure is handled
     * on the global scope.
     */
    private var h5CheckInProgress = false
    /**
     * Listeners are kept for the life of the service and run in the order they were added; there
     * is no way to remove one.
     */
    private val loginSuccessListeners = mutableListOf<(UserInfo) -> Unit>()
    private val logoutListeners = mutableListOf<() -> Unit>()

    /**
     * All three session values must be present and non-blank; if any one is missing, there is no
     * usable session.
     */
    override fun hasSessionData(): Boolean {
        val sid = LoginSession.sessionId()
        val uid = LoginSession.userId()
        val token = LoginSession.token()
        return !sid.isNullOrBlank() && !uid.isNullOrBlank() && !token.isNullOrBlank()
    }

    /**
     * Session data is cleared and logout listeners run only when LoginSession still holds a
     * cookie, but the optional cookie re-check runs either way.
     */
    override fun logout(cookieDomain: String, clearCookie: Boolean, checkLogin: Boolean) {
        Logger.tag("log-login").info("logout")
        if (LoginSession.cookie() != null) {
            LoginSession.clear()
            if (clearCookie) {
                // The stored session cookie may use either of the two names in the companion, so
                // the name is looked up before it is expired.
                deleteCookie("https://$cookieDomain", findSessionCookieName(cookieDomain), cookieDomain, "/")
            }
            Logger.tag("log-login").debug("after delete: domain: $cookieDomain, cookies: ${CookieManager.getInstance().getCookie("https://$cookieDomain")?.split(";")?.map { it.substringBefore("=").trim() }}")
            logoutListeners.forEach { it() }
        }
        if (checkLogin) {
            checkLoginForH5(cookieDomain)
        }
    }

    /**
     * Only records the caller; the result arrives later through onLoginResult, or through
     * onWebViewFinished if the user closes the page.
     */
    override fun startLogin(callBack: ResultCallback<LoginResult>) {
        if (loginInProgress) {
            Logger.tag("log-login").info("in login")
            callBack.failure("in login", -1003)
            return
        }
        Logger.tag("log-login").info("start login")
        lock.withLock {
            loginInProgress = true
            loginCallback = callBack
        }
    }

    /**
     * This and the next two login entry points only log, and never invoke the given callback.
     */
    override fun loginWithPassword(account: String, pwd: String, callback: LoginCallback?, captcha: String) {
        Logger.tag("log-login").info("login type error")
    }

    override fun loginByAccount(account: String, pwd: String, callback: LoginCallback?, captcha: String) {
        Logger.tag("log-login").info("login type error")
    }

    override fun loginByToken(callback: LoginCallback?) {
        Logger.tag("log-login").info("login type error")
    }

    /**
     * A null user means failure and passes code through unchanged; a non-null user is saved to
     * LoginSession as Gson JSON before the caller hears of it.
     */
    override fun onLoginResult(userInfo: UserInfo?, code: Int) {
        Logger.tag("log-login").info("loginCallBack userInfo=$userInfo code = $code")
        lock.withLock {
            loginInProgress = false
            if (userInfo == null) {
                // 登录失败
                loginCallback?.failure("", code)
                clearLoginCallback()
            } else {
                // 登录成功后把用户信息保存起来
                val userString = Gson().toJson(userInfo)
                LoginSession.saveUserInfo(userString)
                loginCallback?.success(LoginResult(userInfo, code.toLong(), false))
                clearLoginCallback()
                // The callback is cleared before the listeners run, and the listeners run while
                // the lock is still held.
                loginSuccessListeners.forEach { it(userInfo) }
            }
        }
    }

    override fun addLoginSuccessListener(successCallback: (UserInfo) -> Unit) {
        loginSuccessListeners.add(successCallback)
    }

    override fun addLogoutListener(outCallback: () -> Unit) {
        logoutListeners.add(outCallback)
    }

    override fun onCaptchaVerified(captcha: String) {
        Logger.tag("log-login").info("doAfterCaptcha")
    }

    /**
     * Outcome codes: a transport failure or an unknown response code gives -1005,
     * THIRD_EMAIL_NOT_FOUND gives -1004, and SUCCESS gives code 0 with the returned user.
     */
    override fun thirdLogin(req: ThirdLoginReq, cookieUrl: String) {
        val url = "${baseUrl()}user/c/login/thirdLogin"
        val param = Gson().toJson(req)
        KoHttp.post(url, param, object : HttpCallback<String> {
            override fun onFailure(request: ApiRequest<String>, e: Throwable) {
                onLoginResult(null, -1005)
            }

            override fun onResponse(response: ApiResponse<String>) {
                // If the response has no body, none of these branches runs and onLoginResult is
                // never called, so the pending login stays open.
                response.result?.let {
                    val bodyJson = JSONObject(it)
                    val code = bodyJson.optString("code")
                    if (code == "SUCCESS") {
                        val dataJson = bodyJson.optString("data")
                        val resp = Gson().fromJson(dataJson, ThirdLoginResp::class.java)
                        resp.cookies?.forEach {
                            CookieManager.getInstance().setCookie(cookieUrl, it)
                        }
                        // Writes the new cookies to storage before the result is reported, so web
                        // views that load after the login see them.
                        CookieManager.getInstance().flush()
                        Logger.tag("log-login").info("thirdLogin success $resp")
                        // The user object is copied with the response's sessionId; if the response
                        // has no user, onLoginResult(null, 0) reports a failure with code 0.
                        val user = resp.user?.copy(sessionId = resp.sessionId)
                        onLoginResult(user, 0)
                    } else if (code == "THIRD_EMAIL_NOT_FOUND") {
                        onLoginResult(null, -1004)
                    } else {
                        onLoginResult(null, -1005)
                    }
                }
            }
        })
    }

    override fun onWebViewFinished() {
        Logger.tag("log-login").info("webViewFinish $loginInProgress")
        if (loginInProgress) {
            // The flag is checked again under the lock; closing the page while a login is pending
            // counts as a cancel with code -1002.
            lock.withLock {
                if (loginInProgress) {
                    loginInProgress = false
                }
                loginCallback?.failure("user cancel", -1002)
                clearLoginCallback()
            }
        }
    }

    override fun checkLoginForH5(
        cookieDomain: String,
        loginCallback: LoginCallback?,
        setCookieCallback: ((Boolean) -> Unit)?,
        opType: Int
    ) {
        // The check is skipped when the app config has no cookie domain, even if a domain was
        // passed in, and then no callback is ever invoked.
        if (AppConfigHolder.current().cookieDomain.isEmpty()) {
            return
        }
        // Only background checks with no callbacks are dropped while another check is running; a
        // call that carries a callback always sends its own request.
        if (h5CheckInProgress && loginCallback == null && setCookieCallback == null) {
            return
        }
        Logger.tag("log-login").info("checkLoginForH5 start")
        val url = "${baseUrl()}user/shopper/cookie/login?opType=$opType"
        val request = HttpRequest.Builder().url(url).method(HttpMethod.POST).build()
        h5CheckInProgress = true
        HttpInitImpl.client().newCall(request).setCallback(object : OkHttpCallback {
            override fun onFailure(call: HttpCall, e: IOException) {
                // Both outcomes are handled on the global app scope, and h5CheckInProgress is
                // reset there rather than on the HTTP thread.
                AppScope.global().launch {
                    Logger.tag("log-login").info("checkLoginForH5 request $url $e")
                    // On a network failure, login state is reset only when a loginCallback was
                    // supplied; the cookie callback always gets false.
                    loginCallback?.run {
                        resetLogin()
                    }
                    setCookieCallback?.invoke(false)
                    h5CheckInProgress = false
                }
            }

            override fun onResponse(call: HttpCall, response: HttpResponse) {
                AppScope.global().launch {
                    // The body is read once into a string before anything else, so handleResponse
                    // can parse it.
                    val body = response.body()?.string()
                    Logger.tag("log-login").info("checkLoginForH5 response length ${body?.length}")
                    // Cookies are stored and the in-progress flag is cleared before handleResponse
                    // runs, so a re-check started by resetLogin is not dropped as a duplicate.
                    setCookies(response)
                    h5CheckInProgress = false
                    handleResponse(response, body)
                }
            }

            // Fails any pending login with -1001, logs out (by default clearing the cookie without
            // a re-check), then tells loginCallback -1.
            private fun resetLogin(clearCookie: Boolean = true, checkLogin: Boolean = false) {
                onLoginResult(null, -1001)
                logout(cookieDomain, clearCookie, checkLogin)
                loginCallback?.onFailure("", -1)
            }

            private fun setCookies(response: HttpResponse) {
                try {
                    val setCookies = response.headers("set-cookie")
                    if (setCookies.isNotEmpty()) {
                        for (cookie in setCookies) {
                            CookieManager.getInstance().setCookie("https://$cookieDomain", cookie)
                        }
                    }
                    // The callback reports whether the server answered 200, even when the
                    // response carried no set-cookie headers.
                    setCookieCallback?.invoke(response.code() == 200)
                } catch (e: Exception) {
                    // Any error while storing cookies is reported to the cookie callback as false.
                    Logger.tag("log-login").warn("checkLoginForH5 set cookie error $response")
                    setCookieCallback?.invoke(false)
                }
            }

            // Only a 200 response with a non-blank body is parsed; the user and session are read
            // from the JSON "data" field.
            private fun handleResponse(response: HttpResponse, body: String?) {
                if (response.code() == 200 && !body.isNullOrBlank()) {
                    try {
                        val dataJson = JSONObject(body).optString("data")
                        val checkLoginResp = Gson().fromJson(dataJson, CheckLoginResp::class.java)
                        val newUserId = checkLoginResp.user?.userId()
                        val oldUserId = AccountManager.current().userId()
                        Logger.tag("log-login").info("checkLoginForH5 newId:$newUserId, oldUid:$oldUserId")
                        // Example: the server returns user A with session s2 while the account
                        // holds A with s1, so they differ; both values are present, so A is logged
                        // in again with code 0.
                        if (newUserId != oldUserId || checkLoginResp.sessionId != AccountManager.current().sessionId()) {
                            // A changed session that comes back without a user id or session id
                            // clears login state, then starts another background check.
                            if (newUserId.isNullOrEmpty() || checkLoginResp.sessionId.isNullOrEmpty()) {
                                resetLogin(checkLogin = true)
                            } else {
                                onLoginResult(UserInfoFactory.create(newUserId, checkLoginResp.sessionId, checkLoginResp.user.nickname()!!), 0)
                                loginCallback?.onSuccess(checkLoginResp.user)
                            }
                        } else {
                            // If the user and session match the current account, nothing changes
                            // locally and the caller is simply told it succeeded.
                            loginCallback?.onSuccess(checkLoginResp.user!!)
                        }
                    } catch (e: Exception) {
                        Logger.tag("log-login").error(e, "checkLoginForH5 exception")
                        // Body that is not valid JSON gives an empty code.
                        val code = try {
                            JSONObject(body).optString("code", "")
                        } catch (je: JSONException) {
                            ""
                        }
                        // Cookies are kept only for a background check that the server answers
                        // with COOKIE_LOGIN_NOT_LOGIN; any other parse failure clears them.
                        resetLogin(loginCallback != null || code != "COOKIE_LOGIN_NOT_LOGIN")
                    }
                } else {
                    Logger.tag("log-login").info("checkLoginForH5 response error $response")
                    // A non-200 status or a blank body resets login state and clears the cookie.
                    resetLogin()
                }
            }
        })
    }

    /**
     * A local session cookie answers true without a network request; otherwise the callback
     * receives whether the cookie request returned 200.
     */
    override fun validateCookie(cookieDomain: String, callback: (Boolean) -> Unit) {
        if (cookieDomain.isEmpty()) {
            callback(false)
            return
        }
        val cookie = CookieManager.getInstance().getCookie("https://$cookieDomain")
        Logger.tag("log-login").debug("validateCookie: ${cookie?.split(";")?.map { it.substringBefore("=").trim() }}")
        // This is a substring match, so _shop_eltator_session_id_v3 also counts as a session
        // cookie. When no session cookie is found, the cookie check runs and reports the result
        // through the callback.
        if (cookie?.split(";")?.any { it.contains(COOKIE_KEY_SESSION_ID) } == true) {
            callback(true)
        } else {
            checkLoginForH5(cookieDomain, setCookieCallback = callback)
        }
    }

    fun clearLoginCallback() {
        loginCallback = null
    }

    fun setH5CheckInProgress(h5CheckInProgress: Boolean) {
        this.h5CheckInProgress = h5CheckInProgress
    }

    /**
     * An expired copy is written twice, once with Path and Domain and once without them, so the
     * cookie is cleared whether it was stored with those attributes or not; each write is flushed.
     */
    fun deleteCookie(url: String, key: String, domain: String, path: String) {
        CookieManager.getInstance()
            .setCookie(url, "${key}=; Path=$path; Domain=$domain; Max-Age=-1;")
        CookieManager.getInstance().flush()
        CookieManager.getInstance().setCookie(url, "${key}=; Max-Age=-1;")
        CookieManager.getInstance().flush()
    }

    // 找出当前session cookie的实际名称，找不到时用默认名称
    fun findSessionCookieName(domain: String): String {
        // Falls back to the shop cookie name when no stored cookie name contains the session
        // substring.
        var key: String = COOKIE_KEY_SHOP_SESSION_ID
        val cookie = CookieManager.getInstance().getCookie("https://$domain")
        Logger.tag("log-login").debug("before delete: domain: $domain, cookies: ${cookie?.split(";")?.map { it.substringBefore("=").trim() }}")
        // Example: for "a=1; _shop_eltator_session_id_v3=xyz", the second entry contains the
        // substring, so the text before its "=" becomes the key; only the first match is used.
        if (!cookie.isNullOrEmpty()) {
            val cookies = cookie.split(";")
            for (item in cookies) {
                if (item.contains(COOKIE_KEY_SESSION_ID)) {
                    val keyValue = item.split("=")
                    if (keyValue.isNotEmpty()) {
                        key = keyValue[0]
                    }
                    break
                }
            }
        }
        return key
    }

    companion object {
        /**
         * The shop name contains this string, so substring checks match either cookie.
         */
        private const val COOKIE_KEY_SESSION_ID = "eltator_session_id"
        private const val COOKIE_KEY_SHOP_SESSION_ID = "_shop_eltator_session_id_v3"
    }
}
