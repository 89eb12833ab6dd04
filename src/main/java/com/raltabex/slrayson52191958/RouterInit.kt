package com.raltabex.slrayson52191958

import sg.bigo.mobile.android.flutter.terra.router.FlutterRouter

/**
 * Sets up the Flutter routing: registers the native router bridge with the container, then marks the
 * routing ready.
 */
class RouterInit private constructor() {
    fun init() {
        FlutterRouter.bridge = RouterBridgeImpl()
        // Completes only after the bridge is set, so waiters never see routing without one.
        CompletionBus.instance.complete()
    }

    companion object {
        val instance by lazy { RouterInit() }
    }
}
