/*
 * Checks that each reported event carries the current login state. The status and user id come
 * first, then the event name, the category and the given data in order.
 */
package sg.joyy

import com.raltabex.slrayson52191958.AccountManager
import com.raltabex.slrayson52191958.ContextProvider
import com.raltabex.slrayson52191958.UserInfo
import com.yy.etrack.etrackstatis.api.ETrackSDK
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class StatisManagerTest {
    @Before
    fun setUp() = ContextProvider.init(RuntimeEnvironment.getApplication())

    @Test
    fun reportsWithLoginState() {
        // The reported list belongs to the process-wide SDK instance, so it is cleared first.
        val reported = ETrackSDK.getInstance().reported.apply { clear() }
        StatisManager.reportEvent("PushClick", "Push", mapOf("data" to "a"))
        // Logging in switches later events from status 0 and id 0 to status 1 and the user's id.
        AccountManager.loginService().onLoginResult(UserInfo("10001", "s1", "Alice"), 0)
        StatisManager.reportEvent("ButtonClick", "", mapOf("data" to "b", "page" to "c"))
        // An empty category is still sent, as an empty value.
        assertEquals(listOf(
            "MBSDK_EVENT" to "{login_status=0, user_id=0, event_name=PushClick, event_category=Push, data=a}",
            "MBSDK_EVENT" to "{login_status=1, user_id=10001, event_name=ButtonClick, event_category=, data=b, page=c}"
        ), reported.map { (act, content) -> act to content.toString() })
    }
}
