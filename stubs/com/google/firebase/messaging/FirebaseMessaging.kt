// Stand-in for Firebase Messaging's FirebaseMessaging (not served on Maven Central): gives the
// device's push token, made once per process here since no Firebase server issues one.
package com.google.firebase.messaging

import java.util.UUID

/**
 * The device's Firebase Messaging registration.
 */
class FirebaseMessaging private constructor() {
    /** The device's push token. */
    val token: String = UUID.randomUUID().toString().replace("-", "")

    companion object {
        private val instance = FirebaseMessaging()

        @JvmStatic
        fun getInstance(): FirebaseMessaging = instance
    }
}
