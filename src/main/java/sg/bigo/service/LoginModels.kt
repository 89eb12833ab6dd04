package sg.bigo.service

import com.raltabex.slrayson52191958.UserInfo

/**
 * A login with a third-party account: its type (e.g. "google"), e-mail and the third party's token.
 */
data class ThirdLoginReq(val type: String, val email: String, val token: String)

/**
 * The answer to a third-party login: the cookies to set, the user and the session id.
 */
data class ThirdLoginResp(val cookies: List<String>?, val user: UserInfo?, val sessionId: String?)

/**
 * The answer to a session-cookie check: the cookie's user and session id.
 */
data class CheckLoginResp(val user: UserInfo?, val sessionId: String?)
