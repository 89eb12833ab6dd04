package com.eltator.imsocket.remote.server

import com.eltator.imsocket.IMEnv
import com.raltabex.slrayson52191958.AppConfigHolder

/**
 * The IM server of an environment, from the settings key im_server_<env> ("host:port", env in
 * lower case, e.g. im_server_dev).
 */
class IMServerHelper(private val env: IMEnv) {
    data class ServerAddress(val ip: String, val port: Int)

    fun serverAddress(): ServerAddress {
        val value = AppConfigHolder.value("im_server_${env.name.lowercase()}")
        return ServerAddress(value.substringBeforeLast(':'), value.substringAfterLast(':').toInt())
    }
}
