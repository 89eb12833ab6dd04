package com.eltator.imsocket

import java.io.Serializable

/**
 * The IM server environment that the IM service connects to (passed in its start intent).
 */
enum class IMEnv : Serializable {
    /**
     * The lower-cased name picks the settings key, so renaming a constant changes which server it
     * uses.
     */
    DEV, STG, RELEASE
}
