/*
 * Holds the outcome of handling a deeplink, with every field nullable. Equality and hashing
 * compare all three fields by value, and fromMap turns a missing or wrongly typed entry into null
 * instead of failing.
 */
package com.raltabex.slrayson52191958

import com.google.gson.annotations.SerializedName

class HandleDeeplinkResult (
    @SerializedName("isFinish")
    val isFinish: Boolean?,
    @SerializedName("deeplink")
    val deeplink: String?,
    @SerializedName("resCode")
    val resCode: Long?
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is HandleDeeplinkResult) return false
        if (isFinish != other.isFinish) return false
        if (deeplink != other.deeplink) return false
        if (resCode != other.resCode) return false
        return true
    }
    override fun hashCode(): Int {
        // Combines the fields with a multiplier of 31, and a null field adds 0, so an instance
        // whose fields are all null hashes to 0.
        var result = isFinish?.hashCode() ?: 0
        result = 31 * result + (deeplink?.hashCode() ?: 0)
        result = 31 * result + (resCode?.hashCode() ?: 0)
        return result
    }
    override fun toString(): String {
        return "HandleDeeplinkRes(isFinish=$isFinish, deeplink=$deeplink, resCode=$resCode)"
    }
    companion object {
        fun fromMap(map: HashMap<*, *>?): HandleDeeplinkResult? {
            // A null or empty map gives no result, while a non-empty map without these keys gives
            // an instance whose fields are all null.
            if (map == null || map.isEmpty()) {
                return null
            }
            return HandleDeeplinkResult(
                isFinish = map["isFinish"] as? Boolean,
                deeplink = map["deeplink"] as? String,
                // the code may arrive as Long or Int
                resCode = when (val code = map["resCode"]) {
                    is Long -> code
                    is Int -> code.toLong()
                    else -> null
                }
            )
        }
    }
}
