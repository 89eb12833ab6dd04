package com.raltabex.slrayson52191958

/**
 * The colour of the status bar's icons and text: white (for a dark page colour) or black (for a light one).
 */
enum class StatusBarStyle {
    STYLE_WHITE_BG,
    STYLE_BLACK_BG
}
