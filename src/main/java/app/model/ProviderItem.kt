package app.model

import androidx.databinding.BaseObservable
import com.github.kr328.clash.core.model.Provider

/**
 * A provider card's state: when the provider was last updated and whether an update runs.
 * Bound by ProviderCardBinding (property ids 41 and 42).
 */
class ProviderItem(
    @JvmField val provider: Provider,
    @JvmField var updatedAt: Long,
) : BaseObservable() {
    @JvmField
    var updating: Boolean = false
}
