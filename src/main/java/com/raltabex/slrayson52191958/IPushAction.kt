package com.raltabex.slrayson52191958

/**
 * Handles clicked pushes whose jump URL matches name() (a UrlMatcher pattern); the actions are
 * loaded with ServiceLoader (META-INF/services).
 */
interface IPushAction {
    fun name(): String

    fun handle(pushId: String, url: String)
}
