package com.raltabex.slrayson52191958

import sg.bigo.service.ThirdLoginReq

/**
 * The app's login service (QualeRenLoginService). syncLoginState, onLoginPageClosed and isLoggedIn
 * are the web container's names for checkLoginForH5, onWebViewFinished and hasSessionData.
 */
interface LoginService {
    fun hasSessionData(): Boolean
    fun logout(cookieDomain: String, clearCookie: Boolean, checkLogin: Boolean)
    fun startLogin(callBack: ResultCallback<LoginResult>)
    fun loginWithPassword(account: String, pwd: String, callback: LoginCallback?, captcha: String)
    fun loginByAccount(account: String, pwd: String, callback: LoginCallback?, captcha: String)
    fun loginByToken(callback: LoginCallback?)
    fun onLoginResult(userInfo: UserInfo?, code: Int)
    fun addLoginSuccessListener(successCallback: (UserInfo) -> Unit)
    fun addLogoutListener(outCallback: () -> Unit)
    fun onCaptchaVerified(captcha: String)
    fun thirdLogin(req: ThirdLoginReq, cookieUrl: String)
    fun onWebViewFinished()
    fun checkLoginForH5(
        cookieDomain: String,
        loginCallback: LoginCallback? = null,
        setCookieCallback: ((Boolean) -> Unit)? = null,
        opType: Int = 1
    )
    fun validateCookie(cookieDomain: String, callback: (Boolean) -> Unit)

    /**
     * from is handed on as opType; both default to 1, so syncLoginState(host) equals
     * checkLoginForH5(host).
     */
    fun syncLoginState(host: String, from: Int = 1) = checkLoginForH5(host, opType = from)

    /**
     * The other defaults of checkLoginForH5 stay: no cookie callback, and opType 1.
     */
    fun syncLoginState(host: String, callback: LoginCallback) = checkLoginForH5(host, loginCallback = callback)

    fun onLoginPageClosed() = onWebViewFinished()

    fun isLoggedIn(): Boolean = hasSessionData()
}

/**
 * Answers a login started with LoginService.checkLoginForH5.
 */
interface LoginCallback {
    fun onSuccess(user: UserInfo)
    fun onFailure(msg: String, code: Int)
}

/**
 * Answers an asynchronous request once: success with its result, or failure with a message and code.
 */
interface ResultCallback<T> {
    fun success(result: T)
    fun failure(msg: String, code: Int)
}

/**
 * The result of a startLogin: the user, the code, and a flag that the caller passes on.
 */
data class LoginResult(val user: UserInfo, val code: Long, val flag: Boolean)
