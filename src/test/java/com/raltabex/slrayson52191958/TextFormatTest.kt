/*
 * Checks Base64 encoding of full three-byte groups and of one- and two-byte tails with their
 * padding, and the layout of assertion messages with and without a leading message.
 */
package com.raltabex.slrayson52191958

import org.junit.Assert.assertEquals
import org.junit.Test

class TextFormatTest {
    @Test
    fun base64EncodesWholeGroupsAndBothTails() {
        assertEquals("", Base64Encoder.encode(ByteArray(0)))
        assertEquals("TWFu", Base64Encoder.encode("Man".toByteArray()))
        assertEquals("TWE=", Base64Encoder.encode("Ma".toByteArray()))
        assertEquals("TQ==", Base64Encoder.encode("M".toByteArray()))
        val data = ByteArray(100) { (it * 37).toByte() }
        // 100 bytes make 33 full groups and one leftover byte, so comparing with java.util.Base64
        // also covers the double-padded tail.
        assertEquals(java.util.Base64.getEncoder().encodeToString(data), Base64Encoder.encode(data))
    }

    @Test
    fun assertMessagesPrefixOnlyANonEmptyMessage() {
        assertEquals("expected:<1> but was:<2>", AssertMessages.format(null, 1, 2))
        // An empty message adds no prefix, the same as null.
        assertEquals("expected:<1> but was:<null>", AssertMessages.format("", 1, null))
        assertEquals("sum expected:<a> but was:<b>", AssertMessages.format("sum", "a", "b"))
    }
}
