package app.events

/**
 * The profiles screen's bar buttons.
 */
enum class ProfileAction {
    BACK, FAB
}
