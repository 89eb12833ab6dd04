package com.raltabex.slrayson52191958

/**
 * Order and text of long values, as BoxedLong uses them: signed order and decimal text.
 */
object LongMath {
    /**
     * Signed order, so a negative value sorts before every non-negative one.
     */
    fun compare(a: Long, b: Long): Int = a.compareTo(b)

    fun format(value: Long): String = value.toString()
}
