package app.events

/**
 * The properties screen's commands: save the edited profile, or delete it.
 */
enum class ProfileCommand {
    Save, Delete
}
