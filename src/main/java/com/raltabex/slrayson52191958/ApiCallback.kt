package com.raltabex.slrayson52191958

/**
 * The answer of one ApiManager call, on the main thread.
 */
interface ApiCallback<T> {
    fun success(response: T)

    /**
     * message is the server's code or the exception's text.
     */
    fun failure(message: String?, errorCode: Int)
}
