// Stand-in for the ETrack statistics SDK's event content (not served): key-value fields in the
// order they were put.
package com.yy.etrack.etrackstatis.api

/**
 * An event's fields; toString shows them in order as {key=value, ...}.
 */
class StatisContent {
    private val fields = LinkedHashMap<String, String>()

    /** Puts a field. */
    fun put(key: String, value: String) {
        fields[key] = value
    }

    override fun toString(): String = fields.toString()
}
