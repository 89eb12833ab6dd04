package com.raltabex.slrayson52191958

/**
 * The device's key pair (encoded secret and public key), set when the IM service starts.
 */
object KeyManager {
    @Volatile
    var encodedSK: String? = null
        /**
         * Null until setKeys; only setKeys writes these.
         */
        private set

    @Volatile
    var encodedPK: String? = null
        private set

    fun setKeys(sk: String, pk: String) {
        encodedSK = sk
        encodedPK = pk
    }
}
