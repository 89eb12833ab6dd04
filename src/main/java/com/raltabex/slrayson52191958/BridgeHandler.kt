package com.raltabex.slrayson52191958

/**
 * Runs the page's bridge calls: method with its JSON params, answering through callback when the
 * page waits for an answer.
 */
interface BridgeHandler {
    fun handle(method: String, params: String?, callback: Callback?)

    /**
     * A fun interface, so a Kotlin lambda can serve as the callback.
     */
    fun interface Callback : BridgeModule.Callback
}
