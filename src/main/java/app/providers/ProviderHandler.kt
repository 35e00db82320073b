package app.providers

import androidx.databinding.BaseObservable

/**
 * The time the provider cards measure their "updated ... ago" from, shared by every card and moved
 * on by the screen (property id 43).
 */
class ProviderHandler : BaseObservable() {
    @JvmField
    var currentTime: Long = System.currentTimeMillis()
}
