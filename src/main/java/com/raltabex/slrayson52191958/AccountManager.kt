package com.raltabex.slrayson52191958

import com.qualeren.login.QualeRenLoginService

/**
 * The app's account: its one login service and the saved user.
 */
object AccountManager {
    /**
     * One service is created on first use. Listeners added to it stay for the life of the process.
     */
    private val service by lazy { QualeRenLoginService() }

    fun loginService(): LoginService = service

    /** The saved session: userId() and sessionId(). */
    fun current(): LoginSession = LoginSession

    /** The saved user; its id is "0" while nobody is logged in. */
    fun getUserInfo(): UserInfo = LoginSession.userInfo() ?: UserInfo("0", null, null)
}

/**
 * Login and logout listeners, registered on the login service.
 */
object AccountEvents {
    val events = Events()

    class Events {
        // Each call adds another listener, and none are removed here.
        fun onLogin(listener: (UserInfo) -> Unit) = AccountManager.loginService().addLoginSuccessListener(listener)

        fun onLogout(listener: () -> Unit) = AccountManager.loginService().addLogoutListener(listener)
    }
}
