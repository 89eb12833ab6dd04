/*
 * Answers two native routing calls by checking the tracked top activity. Each call reports true
 * only when a NativeBaseActivity is on top and the route is opened, and false otherwise, including
 * when no activity is tracked.
 */
package com.raltabex.slrayson52191958

import sg.bigo.mobile.android.flutter.terra.router.NativeBaseActivity

class RouterBridgeImpl : RouterBridge() {
    /**
     * Only the product-detail URL is handled; any other URL, another kind of top activity or none
     * answers false.
     */
    override fun nativePopProductDetail(req: RouteRequest, callback: ResultCallback<BoolResult>) {
        Logger.tag("RouterBridgeImpl").d("call nativePopProductDetail url: ${req.url()}")
        // The elvis answers false and returns, so the callback is invoked exactly once on every
        // path.
        val activity = ActivityTracker.topActivity() ?: return callback.success(BoolResult(false))
        if (activity is NativeBaseActivity && req.url() == "flutter://page/product/detail") {
            activity.openFlutterPage(req.url() ?: "", req.params())
            callback.success(BoolResult(true))
        } else {
            callback.success(BoolResult(false))
        }
    }

    override fun nativePopDialog(request: RouteRequest, callback: ResultCallback<BoolResult>) {
        Logger.tag("RouterBridgeImpl").d("call nativePopDialog")
        val activity = ActivityTracker.topActivity() ?: return callback.success(BoolResult(false))
        // Any URL is tried here, and openRoute's result decides the answer; a null URL is passed
        // as an empty string.
        if (activity is NativeBaseActivity && activity.openRoute(request.url() ?: "", request.params())) {
            callback.success(BoolResult(true))
        } else {
            callback.success(BoolResult(false))
        }
    }
}
