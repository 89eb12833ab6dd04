package com.raltabex.slrayson52191958

import android.content.Context
import com.facebook.drawee.view.SimpleDraweeView
import sg.bigo.stalar.R
import sg.bigo.stalar.sp.PrefsStore

/**
 * The app's hosts: appHost and baseHost come from the settings; baseHostV2 is empty until the
 * entry flow sets it, and is kept in the private "terra.host" file.
 */
class HostConfig private constructor() : PrefsStore({ AppContext.get("terra.host", Context.MODE_PRIVATE) }) {
    // Empty until setBaseHostV2; kept across launches in the terra.host file.
    private val hostV2 = StringPref("key_base_host_v2", "")

    fun appHost(): String = AppConfigHolder.value("app_host")

    fun baseHost(): String = AppConfigHolder.value("base_host")

    fun baseHostV2(): String = hostV2.get()

    fun setBaseHostV2(host: String) = hostV2.set(host)

    /** Shows the app's logo in the view, then calls back. */
    fun showLogo(view: SimpleDraweeView, onLoaded: () -> Unit) {
        view.setActualImageResource(R.drawable.ic_logo)
        // Called right after the resource is set, not once the image has been drawn.
        onLoaded()
    }

    companion object {
        val instance by lazy { HostConfig() }
    }
}
