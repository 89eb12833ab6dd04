package com.raltabex.slrayson52191958

/**
 * The build's environment flag from the settings (env_flag): 0 release, 1 test, 2 pre-release; null when unset.
 */
object BuildFlags {
    val envFlag: Int? get() = AppConfigHolder.value("env_flag").toIntOrNull()
}

object EnvFlags {
    /**
     * An unset or non-numeric env_flag counts as release.
     */
    fun isRelease(): Boolean = (BuildFlags.envFlag ?: 0) == 0

    fun isPreRelease(): Boolean = BuildFlags.envFlag == 2
}
