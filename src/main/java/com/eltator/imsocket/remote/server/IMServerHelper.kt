package com.eltator.imsocket.remote.server

import com.eltator.imsocket.IMEnv

/**
 * The IM server of an environment, from the settings key im_server_<env> ("host:port", env in
 * lower case, e.g. im_server_dev).
 */
class IMServerHelper(private val env: IMEnv) {
    data class ServerAddress(val ip: String, val port: Int)

    fun serverAddress(): ServerAddress {
        val value = setting("im_server_${env.name.lowercase()}")
        return ServerAddress(value.substringBeforeLast(':'), value.substringAfterLast(':').toInt())
    }

    /** A settings value, "" when unset; the system property stalar.<key> sets it. */
    private fun setting(key: String): String = System.getProperty("stalar.$key") ?: ""
}
