/*
 * Wraps a nullable Long under the Gson name "value" and compares instances by that value. toMap
 * returns a one-entry map keyed "value", and the entry is kept even when the value is null.
 */
package com.raltabex.slrayson52191958

import com.google.gson.annotations.SerializedName

class TrackingStatus (
    @SerializedName("value")
    val value: Long?
)
{
    fun toMap(): HashMap<*, *> {
        return hashMapOf(
            "value" to value
        )
    }
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TrackingStatus) return false
        if (value != other.value) return false
        return true
    }
    override fun hashCode(): Int {
        return value?.hashCode() ?: 0
    }
    override fun toString(): String {
        return "TrackingStatus(value=$value)"
    }
}
