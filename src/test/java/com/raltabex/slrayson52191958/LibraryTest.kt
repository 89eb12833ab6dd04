/*
 * Checks small library types by what they do: the order and printing of boxed longs, an entry-set
 * view over a Kotlin map builder, a compare-and-set on a queue's producer index, and map
 * conversion of deeplink and tracking results. The file-level suppression lets the test reach
 * declarations that Kotlin marks internal, such as kotlin.collections.builders.MapBuilder. Each
 * test builds its own objects, so no state passes between tests.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.raltabex.slrayson52191958

import java.util.AbstractMap.SimpleEntry
import kotlin.collections.builders.MapBuilder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test

class LibraryTest {
    @Test
    fun boxedLongOrdersAndPrints() {
        // Sorting compares by the wrapped value, so -7 comes first, and each element prints as its
        // bare number.
        assertEquals("[-7, 2, 30]", listOf(BoxedLong(30), BoxedLong(-7), BoxedLong(2)).sorted().toString())
    }

    @Test
    fun builderEntrySetGoesToTheMap() {
        val map = MapBuilder<String, Int>().apply { put("a", 1); put("b", 2) }
        val set = BuilderEntrySet(map)
        assertEquals(2, set.size)
        assertTrue(SimpleEntry("a", 1) in set)
        assertFalse(SimpleEntry("a", 2) in set)
        // Iteration follows the builder's insertion order, a then b.
        assertEquals(listOf("a", "b"), set.map { it.key })
        assertTrue(set.remove(SimpleEntry("a", 1)))
        assertEquals(mapOf("b" to 2), map)
        // Removing through the view's iterator also writes through to the map, taking out the last
        // entry, b.
        set.iterator().apply { next(); remove() }
        assertTrue(map.isEmpty())
        assertThrows(UnsupportedOperationException::class.java) { set.add(SimpleEntry("c", 3)) }

        // build() freezes the builder, so the view over it refuses removeAll even for an empty
        // list.
        val readOnly = MapBuilder<String, Int>().apply { put("a", 1); build() }
        assertThrows(UnsupportedOperationException::class.java) { BuilderEntrySet(readOnly).removeAll(emptyList()) }
    }

    @Test
    fun compareAndSetProducerIndexMovesOnlyFromExpected() {
        // The type is created through an anonymous subclass with room for 8.
        val queue = object : ProducerIndexQueue<String>(8) {}
        // The index starts at 0, so the first swap succeeds; the second expects 0 but finds 5 and
        // leaves the index as it is.
        assertTrue(queue.compareAndSetProducerIndex(0, 5))
        assertFalse(queue.compareAndSetProducerIndex(0, 9))
        assertEquals(5, queue.producerIndex)
    }

    @Test
    fun deeplinkResultFromMapAndEquality() {
        assertNull(HandleDeeplinkResult.fromMap(null))
        assertNull(HandleDeeplinkResult.fromMap(hashMapOf<String, Any>()))
        val expected = HandleDeeplinkResult(true, "app://x", 5L)
        // resCode is read as a Long whether the map holds an Int or a Long, so both maps give 5L.
        assertEquals(expected, HandleDeeplinkResult.fromMap(hashMapOf("isFinish" to true, "deeplink" to "app://x", "resCode" to 5)))
        assertEquals(expected, HandleDeeplinkResult.fromMap(hashMapOf("isFinish" to true, "deeplink" to "app://x", "resCode" to 5L)))
        assertEquals(expected.hashCode(), HandleDeeplinkResult(true, "app://x", 5L).hashCode())
        assertNotEquals(expected, HandleDeeplinkResult(true, "app://x", 6L))
        // Values of the wrong type become null fields rather than an error: a string flag, a
        // number as the link and a Double code.
        assertEquals(HandleDeeplinkResult(null, null, null),
            HandleDeeplinkResult.fromMap(hashMapOf("isFinish" to "yes", "deeplink" to 1, "resCode" to 5.0)))
    }

    @Test
    fun trackingStatusKeepsNullValue() {
        // The key is kept with a null value instead of being dropped.
        assertEquals(hashMapOf("value" to null), TrackingStatus(null).toMap())
    }
}
