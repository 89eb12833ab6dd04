package com.raltabex.slrayson52191958

/**
 * A logged-in user as the shop server describes it: id, session id and nickname.
 */
data class UserInfo(val id: String?, val sessionId: String?, val nickName: String?) {
    fun userId(): String? = id

    fun nickname(): String? = nickName
}

/**
 * Builds a UserInfo from the parts that a login answer carries.
 */
object UserInfoFactory {
    /**
     * All three are non-null here, though UserInfo allows nulls.
     */
    fun create(id: String, sessionId: String, nickname: String): UserInfo = UserInfo(id, sessionId, nickname)
}
