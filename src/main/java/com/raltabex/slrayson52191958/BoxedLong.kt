/*
 * Inline wrapper over a Long whose ordering and string form both come from LongMath.
 */
package com.raltabex.slrayson52191958

@JvmInline
value class BoxedLong (private val value: Long) : Comparable<BoxedLong> {

    override fun compareTo(other: BoxedLong): Int = LongMath.compare(this.value, other.value)

    override fun toString(): String = LongMath.format(value)
}
