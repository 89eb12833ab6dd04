package com.qualeren.push.core.config

import com.raltabex.slrayson52191958.PushConfig

/**
 * The push settings in use (app key, secret, push server URL).
 */
class AppConfigInfo private constructor() {
    /**
     * Reading config before apply throws, so call hasConfig first. Each apply replaces the earlier
     * config.
     */
    lateinit var config: PushConfig
        private set

    fun hasConfig(): Boolean = ::config.isInitialized

    fun apply(config: PushConfig) {
        this.config = config
    }

    companion object {
        private val instance = AppConfigInfo()

        @JvmStatic
        fun getInstance(): AppConfigInfo = instance
    }
}
