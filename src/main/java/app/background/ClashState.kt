package app.background

/**
 * What the Clash service reports to the open screens. ActivityStateHandler branches on the
 * ordinals, so the order is part of its contract.
 */
enum class ClashState {
    ServiceRecreated,
    ProfileChanged,
    ProfileUpdateFailed,
    ClashStop,
    ProfileLoading,
    ClashStart,
    ProfileLoaded,
}
