/*
 * Tests QualeRenLoginService against a stub shop server under Robolectric. It covers the pending
 * login callbacks, third-party login, H5 cookie checks and logout. Before each test the app
 * context is handed to ContextProvider and a fresh ShopServer is started, and the server is
 * stopped afterwards. Session cookies are set on the WebView CookieManager for the configured
 * cookie domain. Outcomes are read back from LoginSession, AccountManager, the login and logout
 * listeners and the callbacks that record answers. Failures are checked by their negative codes
 * alone, never by message.
 */
package com.qualeren.login

import android.webkit.CookieManager
import com.google.gson.Gson
import com.raltabex.slrayson52191958.AccountManager
import com.raltabex.slrayson52191958.AppConfigHolder
import com.raltabex.slrayson52191958.ContextProvider
import com.raltabex.slrayson52191958.LoginCallback
import com.raltabex.slrayson52191958.LoginResult
import com.raltabex.slrayson52191958.LoginSession
import com.raltabex.slrayson52191958.ResultCallback
import com.raltabex.slrayson52191958.UserInfo
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import sg.bigo.service.ThirdLoginReq
import sg.bigo.stalar.awaitMain
import stub.shop.ShopResponse
import stub.shop.ShopServer

@RunWith(RobolectricTestRunner::class)
class LoginServiceTest {
    private lateinit var shop: ShopServer
    private val service = QualeRenLoginService()
    /**
     * Getters, so the domain and URL are read from whatever app config is current when each test
     * runs.
     */
    private val domain get() = AppConfigHolder.current().cookieDomain
    private val url get() = "https://$domain"
    private val alice = UserInfo("10001", "s1", "Alice")

    /** The session id in the held session cookie; Robolectric's CookieManager keeps an expired cookie empty. */
    private fun cookieSession() = LoginSession.cookie()?.substringAfter("=").orEmpty()

    /** Records each answer: the LoginResult, or the failure code. */
    private class Answers : ResultCallback<LoginResult> {
        // Holds results and failure codes side by side, so assertions compare against lists that
        // mix LoginResult and Int.
        val got = mutableListOf<Any>()
        override fun success(result: LoginResult) { got += result }
        override fun failure(msg: String, code: Int) { got += code }
    }

    @Before
    fun setUp() {
        ContextProvider.init(RuntimeEnvironment.getApplication())
        shop = ShopServer.startForApp()
    }

    @After
    fun tearDown() = shop.stop()


    @Test
    fun startLoginAnswersOnceAndCancels() {
        val first = Answers()
        val second = Answers()
        val logins = mutableListOf<UserInfo>()
        service.addLoginSuccessListener { logins += it }
        service.startLogin(first)
        service.startLogin(second)
        // Only the first pending login receives this success. The listener and AccountManager also
        // see alice.
        service.onLoginResult(alice, 0)
        service.onLoginResult(null, -1001)
        assertEquals(listOf(LoginResult(alice, 0, false)), first.got)
        // The second login's only answer is -1003, not the -1001 passed afterwards, and the first
        // gets nothing after its success, so each callback is answered at most once.
        assertEquals(listOf(-1003), second.got)
        assertEquals(listOf(alice), logins)
        assertEquals("10001", AccountManager.current().userId())

        val third = Answers()
        service.startLogin(third)
        // Finishing the WebView while a login is pending answers it with -1002.
        service.onWebViewFinished()
        assertEquals(listOf(-1002), third.got)
    }

    @Test
    fun thirdLogin() {
        val known = Answers()
        service.startLogin(known)
        // The stub accepts bob's email and token and answers with user 10002.
        service.thirdLogin(ThirdLoginReq("google", "bob@mail.example", "bob-token"), url)
        awaitMain { known.got.isNotEmpty() }
        val user = (known.got.single() as LoginResult).user
        assertEquals("10002", user.id)
        // The new session id is kept in two places, the stored session and the session cookie, and
        // both must match the user's.
        assertEquals(user.sessionId, LoginSession.sessionId())
        assertEquals(user.sessionId, cookieSession())

        // An unknown email gives -1004 and a wrong token for a known email gives -1005.
        for ((req, code) in listOf(ThirdLoginReq("google", "nobody@mail.example", "x") to -1004,
                ThirdLoginReq("google", "bob@mail.example", "stolen") to -1005)) {
            val answers = Answers()
            service.startLogin(answers)
            service.thirdLogin(req, url)
            awaitMain { answers.got.isNotEmpty() }
            assertEquals(listOf(code), answers.got)
        }
    }

    @Test
    fun cookieCheck() {
        val logins = mutableListOf<String?>()
        service.addLoginSuccessListener { logins += it.id }
        val answers = mutableListOf<Any?>()
        val callback = object : LoginCallback {
            override fun onSuccess(user: UserInfo) { answers += user.id }
            override fun onFailure(msg: String, code: Int) { answers += code }
        }
        LoginSession.saveUserInfo(Gson().toJson(alice))
        // The stored user is alice while the cookie carries another session, so the check must
        // switch users.
        CookieManager.getInstance().setCookie(url, "_shop_eltator_session_id_v3=bob-session")
        // Another user's cookie logs that user in; checked again, the same user is only confirmed.
        service.checkLoginForH5(domain, callback)
        awaitMain { answers.size == 1 }
        service.checkLoginForH5(domain, callback)
        awaitMain { answers.size == 2 }
        // The login listener fires only for the first check. The second check answers the same
        // user without firing it again.
        assertEquals(listOf("10002"), logins)
        assertEquals("bob-session", AccountManager.current().sessionId())

        // A session cookie already held answers at once, without a request.
        var valid: Boolean? = null
        service.validateCookie(domain) { valid = it }
        // Read without awaitMain because a held session cookie answers synchronously.
        assertEquals(true, valid)

        // An ended session logs out and clears the cookie.
        CookieManager.getInstance().setCookie(url, "_shop_eltator_session_id_v3=ended")
        service.checkLoginForH5(domain, callback)
        awaitMain { answers.size == 3 }
        // The third check answers -1 for the ended session, after the two earlier successes for
        // 10002.
        assertEquals(listOf("10002", "10002", -1), answers)
        assertNull(LoginSession.userId())
        assertEquals("", cookieSession())

        // With no session cookie, a check the server fails does not count as a valid cookie.
        CookieManager.getInstance().removeAllCookies(null)
        // Forces the stub's cookie-login endpoint to fail with HTTP 500.
        shop.handle("user/shopper/cookie/login") { ShopResponse("""{"code":"ERROR"}""", 500) }
        valid = null
        service.validateCookie(domain) { valid = it }
        awaitMain { valid != null }
        assertEquals(false, valid)
    }

    @Test
    fun logoutFiresOnlyWithSessionCookie() {
        var logouts = 0
        service.addLogoutListener { logouts++ }
        LoginSession.saveUserInfo(Gson().toJson(alice))
        service.logout(domain, true, false)
        // Without a session cookie, logout notifies no listener.
        assertEquals(0, logouts)

        CookieManager.getInstance().setCookie(url, "_shop_eltator_session_id_v3=s1")
        service.logout(domain, true, false)
        // With a session cookie set, logout notifies once, clears the stored user id and leaves
        // the cookie empty.
        assertEquals(1, logouts)
        assertNull(LoginSession.userId())
        assertEquals("", cookieSession())
    }
}
