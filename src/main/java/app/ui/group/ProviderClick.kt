package app.ui.group

import android.view.View
import app.adapter.ProviderListAdapter
import app.model.ProviderItem
import com.github.kr328.clash.core.model.Provider

/**
 * A provider card's update button: marks the card updating and hands its position and provider to
 * the adapter's callback.
 */
class ProviderClick(
    private val item: ProviderItem,
    private val adapter: ProviderListAdapter,
    private val position: Int,
) : View.OnClickListener {
    @Suppress("UNCHECKED_CAST")
    override fun onClick(view: View) {
        item.updating = true
        item.notifyPropertyChanged(42)
        (adapter.callback as (Int, Provider) -> Unit)(position, item.provider)
    }
}
