package sg.bigo.stalar

import android.os.Looper.getMainLooper
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf

/** Runs the main looper until [done] holds, for at most 5 s. */
fun awaitMain(done: () -> Boolean) {
    // 500 rounds of 10 ms give the 5 s. The sleep lets work on other threads post back between
    // idles.
    repeat(500) {
        shadowOf(getMainLooper()).idle()
        if (done()) return
        Thread.sleep(10)
    }
    fail("timed out")
}
