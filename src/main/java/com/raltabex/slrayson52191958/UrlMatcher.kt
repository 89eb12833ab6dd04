package com.raltabex.slrayson52191958

/**
 * Matches URLs against patterns: a pattern is a regular expression that the whole URL must match.
 */
object UrlMatcher {
    /** Whether url matches pattern; a pattern that is no valid regular expression matches nothing. */
    fun matches(url: String, pattern: String): Boolean = runCatching { Regex(pattern).matches(url) }.getOrDefault(false)
}
