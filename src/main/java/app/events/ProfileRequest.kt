package app.events

/**
 * A request the profiles screen makes about one profile.
 */
abstract class ProfileRequest
