/*
 * Robolectric tests for several small library classes. They cover DefaultCloseableReference
 * sharing, release and leak reports, LongPhenotypeFlag parsing, GraphRequestBatch copying,
 * execution and callbacks, DeferredEventTask argument forwarding, OverlayImpl attaching views and
 * drawables, and MessageDispatchHandler delivering on its own looper. Each test builds its own
 * objects and records effects in local lists or variables.
 */
package com.raltabex.slrayson52191958

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import com.facebook.GraphRequest
import com.facebook.common.references.CloseableReference
import com.facebook.common.references.ResourceReleaser
import com.facebook.common.references.SharedReference
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LibraryAndroidTest {
    @Test
    fun closeableReferenceSharesReleasesOnceAndReportsLeaks() {
        val released = mutableListOf<String>()
        val leaks = mutableListOf<Throwable?>()
        val releaser = ResourceReleaser<String> { released.add(it) }
        val leakHandler = object : CloseableReference.LeakHandler {
            override fun reportLeak(reference: SharedReference<Any>, stacktrace: Throwable?) { leaks.add(stacktrace) }
            // No stack trace is requested, so the leak report carries only the trace passed to the
            // reference's constructor.
            override fun requiresStacktrace() = false
        }

        val ref = DefaultCloseableReference("v", releaser, leakHandler, null)
        val clone = ref.clone()
        // The clone shares the same underlying SharedReference rather than a copy.
        assertSame(ref.underlyingReferenceTestOnly, clone.underlyingReferenceTestOnly)
        ref.close()
        assertThrows(IllegalStateException::class.java) { ref.clone() }
        // Closing one of two references does not release the value.
        assertTrue(released.isEmpty())
        clone.close()
        // The second close of the clone releases nothing more, so "v" appears only once.
        clone.close()
        // Finalizing an already closed reference neither releases again nor reports a leak.
        ref.finalize()
        assertEquals(listOf("v"), released)
        assertTrue(leaks.isEmpty())

        val trace = Throwable("made here")
        val leaked = DefaultCloseableReference("w", releaser, leakHandler, trace)
        // Finalizing a reference that was never closed reports its creation trace as a leak and
        // releases its value.
        leaked.finalize()
        assertEquals(listOf<Throwable?>(trace), leaks)
        assertEquals(listOf("v", "w"), released)
        assertFalse(leaked.isValid)
    }

    @Test
    fun longFlagParsesNumbersOnly() {
        val flag = LongPhenotypeFlag(object : FlagSource {}, "limit", 0L, false)
        assertEquals(42L, flag.parseValue("42"))
        // A string that is only partly numeric gives null, not a partial number.
        assertNull(flag.parseValue("4x"))
    }

    @Test
    fun graphRequestBatchCopiesExecutesAndCallsBack() {
        val requests = listOf(GraphRequest(), GraphRequest())
        val batch = GraphRequestBatch(requests)
        var completed = 0
        val callback = object : GraphRequestBatch.Callback {
            override fun onBatchCompleted(batch: GraphRequestBatch?) { completed++ }
        }
        batch.addCallback(callback)
        // The same callback is added twice, but the copy holds it once, so duplicates are not
        // kept.
        batch.addCallback(callback)
        batch.callbackHandler = Handler(Looper.getMainLooper())

        // The copy gets the same requests, handler, timeout and callbacks but its own batch id.
        val copy = GraphRequestBatch(batch)
        assertEquals(requests, copy.getRequests())
        assertSame(batch.callbackHandler, copy.callbackHandler)
        assertEquals(batch.getTimeout(), copy.getTimeout())
        assertEquals(listOf(callback), copy.getCallbacks())
        assertNotEquals(batch.getBatchId(), copy.getBatchId())
        copy.add(GraphRequest())
        // Adding to the copy leaves the original batch at its two requests.
        assertEquals(2, batch.size)

        // The responses come back in the same order as the requests.
        assertEquals(requests, batch.execute().map { it.request })

        batch.executeAsync().join()
        // The callback is posted to the main-looper handler, so it has not run before the looper
        // idles.
        assertEquals(0, completed)
        shadowOf(Looper.getMainLooper()).idle()
        // The callback runs once despite being added twice.
        assertEquals(1, completed)
    }

    @Test
    fun deferredEventTaskForwardsEveryArgument() {
        val params = Bundle()
        var call: List<Any?>? = null
        val recorder = EventRecorder { origin, name, time, bundle, one, two, three, extra ->
            call = listOf(origin, name, time, bundle, one, two, three, extra)
        }
        DeferredEventTask(recorder, "app", "open", 12L, params, true, false, true, "x").run()
        // All eight arguments reach the recorder in their original order.
        assertEquals(listOf("app", "open", 12L, params, true, false, true, "x"), call)
    }

    @Test
    fun overlayAddsAndRemovesOnHost() {
        val context = RuntimeEnvironment.getApplication()
        val overlay = OverlayImpl(FrameLayout(context))
        val view = View(context)
        val drawable = ColorDrawable()
        overlay.addView(view)
        overlay.addDrawable(drawable)
        assertNotNull(view.parent)
        // addDrawable sets the drawable's callback, and removeDrawable clears it again.
        assertNotNull(drawable.callback)
        overlay.removeView(view)
        overlay.removeDrawable(drawable)
        assertNull(view.parent)
        assertNull(drawable.callback)
    }

    @Test
    fun messageDispatchHandlerDeliversOnItsLooper() {
        val thread = HandlerThread("dispatch").apply { start() }
        val delivered = CountDownLatch(1)
        var seen: Pair<Int, Thread>? = null
        val handler = MessageDispatchHandler(thread.looper) { msg ->
            seen = msg.what to Thread.currentThread()
            delivered.countDown()
            true
        }
        handler.sendEmptyMessage(7)
        // Delivery happens on another thread, so the test waits up to five seconds for it.
        assertTrue(delivered.await(5, TimeUnit.SECONDS))
        // The handler sees message 7 on the HandlerThread, not on the test thread.
        assertEquals(7 to thread, seen)
        thread.quit()
    }
}
