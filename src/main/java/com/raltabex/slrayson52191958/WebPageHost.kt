package com.raltabex.slrayson52191958

/**
 * What a web page's host offers the page through the bridge; a bridge call reaches the member of
 * its name (BridgeMethodHandler).
 */
interface WebPageHost {
    /**
     * Reached by name through the bridge, so renaming a member changes what the page can call.
     */
    fun getPageInfo(): HashMap<String, String>

    /** Reloads the page without showing the progress bar. */
    fun silentReload()

    fun openAddCart(reqInfo: Map<String, Any>, callback: BridgeHandler.Callback?)

    fun openDialPhone(pageName: String, phoneList: List<String>)

    fun openCascader(reqInfo: Map<String, Any>, callback: BridgeHandler.Callback?)

    fun setPullRefreshDisabled(disable: Boolean)

    fun setTitleLoadingVisible(visibility: Boolean)

    /** Hides the page's loading skeleton and progress bar. */
    fun hideLoading()
}
