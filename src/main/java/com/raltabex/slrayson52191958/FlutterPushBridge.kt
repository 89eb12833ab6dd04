package com.raltabex.slrayson52191958

import sg.bigo.mobile.android.flutter.terra.router.FlutterRouter

/**
 * A push click for Flutter: the push's ids and the page it opens.
 */
data class FlutterPushClickReq(val taskId: String, val pushId: String, val jumpUrl: String)

/**
 * Native calls into Flutter: push clicks and routes, handed to the Flutter container, which takes each.
 */
class FlutterPushBridge private constructor() {
    fun pushClickService(): PushClickService = PushClickService

    fun routeService(): RouteService = RouteService

    object PushClickService {
        fun sendClick(req: FlutterPushClickReq, callback: ResultCallback<BoolResult>?) {
            FlutterRouter.route(req.jumpUrl, mapOf("taskId" to req.taskId, "pushId" to req.pushId))
            // Always answers true once route returns; the route's outcome isn't awaited.
            callback?.success(BoolResult(true))
        }
    }

    object RouteService {
        fun route(req: RouteRequest, callback: ResultCallback<BoolResult>?) {
            // A null URL is routed as the empty string.
            FlutterRouter.route(req.url() ?: "", req.params())
            callback?.success(BoolResult(true))
        }
    }

    companion object {
        val instance by lazy { FlutterPushBridge() }
    }
}
