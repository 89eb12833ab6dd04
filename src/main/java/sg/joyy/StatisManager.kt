package sg.joyy

import com.raltabex.slrayson52191958.AccountManager
import com.raltabex.slrayson52191958.EventReporter

/**
 * The app's statistics: events are reported with the logged-in user's id ("0" while nobody is logged in).
 */
object StatisManager {
    /**
     * A null id is reported as "0", the same as no login.
     */
    fun reportEvent(event: String, label: String, map: Map<String, String>) =
        EventReporter.reportEvent(AccountManager.getUserInfo().id ?: "0", event, label, map)
}
