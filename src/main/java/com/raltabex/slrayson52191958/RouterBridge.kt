package com.raltabex.slrayson52191958

/**
 * An answer that is true or false.
 */
data class BoolResult(val result: Boolean)

/**
 * The native side of the Flutter router: Flutter asks it to open native pages and dialogs.
 */
abstract class RouterBridge {
    /**
     * Both answer through callback, not by returning a value.
     */
    abstract fun nativePopProductDetail(req: RouteRequest, callback: ResultCallback<BoolResult>)

    abstract fun nativePopDialog(request: RouteRequest, callback: ResultCallback<BoolResult>)
}
