package com.raltabex.slrayson52191958

import android.app.Activity
import sg.bigo.stalar.AppEntryActivity
import sg.bigo.stalar.handleHostV2

/**
 * The first launch's flow: it sets the base host of the environment in force, then goes on to the
 * main screen.
 */
class EntryFlow private constructor() {
    fun launch(activity: Activity) {
        // Stored before the main screen starts, so that screen reads the new host.
        HostConfig.instance.setBaseHostV2(handleHostV2)
        AppEntryActivity.startMainActivity(activity)
    }

    companion object {
        val instance by lazy { EntryFlow() }
    }
}
