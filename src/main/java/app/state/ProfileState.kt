package app.state

import androidx.databinding.BaseObservable

/**
 * The time the profile and file rows measure their "updated ... ago" from.
 */
class ProfileState : BaseObservable() {
    @JvmField
    var currentTime: Long = System.currentTimeMillis()
}
