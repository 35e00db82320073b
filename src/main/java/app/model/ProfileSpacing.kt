package app.model

/**
 * The room the window's insets leave on each side of a screen's content, in pixels.
 */
data class ProfileSpacing(
    @JvmField val start: Int,
    @JvmField val top: Int,
    @JvmField val end: Int,
    @JvmField val bottom: Int,
)
