/*
 * Lets the key pair cross processes in a Parcel: writeToParcel writes the secret key and then the
 * public key, and CREATOR reads them back in that order.
 */
package com.eltator.imsocket.remote.task.auth

import android.os.Parcel
import android.os.Parcelable

/**
 * The device's encoded key pair that the IM service authenticates with.
 */
data class DeviceAuthInfo(val encodedSK: String, val encodedPK: String) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(encodedSK)
        dest.writeString(encodedPK)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<DeviceAuthInfo> {
            // Reads in write order; the non-null assertion throws if either string is null.
            override fun createFromParcel(source: Parcel) = DeviceAuthInfo(source.readString()!!, source.readString()!!)

            override fun newArray(size: Int) = arrayOfNulls<DeviceAuthInfo>(size)
        }
    }
}
