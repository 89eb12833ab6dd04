package com.raltabex.slrayson52191958

/**
 * A request to open a route: its URL, its type ("0" for a link) and the params that Flutter sends with it.
 */
class RouteRequest(private val url: String?, val type: String, private val params: Map<String, Any?> = emptyMap()) {
    fun url(): String? = url

    /**
     * Empty, never null, when no params were given.
     */
    fun params(): Map<String, Any?> = params
}
