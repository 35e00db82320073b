package app.events

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import app.adapter.ProviderListAdapter
import app.databinding.ProvidersBinding
import app.functions.AppUtils
import app.model.OverviewState
import app.model.ProviderItem
import app.providers.ProviderHandler
import com.github.kr328.clash.R
import com.github.kr328.clash.advanced.ProvidersActivity
import com.github.kr328.clash.core.model.Provider

/**
 * The providers screen (ProvidersBinding): a card for each proxy and rule provider of the running
 * configuration; a card's button or the bar's "update all" asks for updates.
 */
class ProvidersViewModel(
    activity: ProvidersActivity,
    providers: List<Provider>,
) : OverviewViewModel<ProviderUpdateRequest>(activity) {
    val binding = ProvidersBinding(LayoutInflater.from(activity).inflate(R.layout.design_providers_adv2, null, false))

    @JvmField
    val overview = OverviewState()

    @JvmField
    val adapter = ProviderListAdapter(activity, providers) { index: Int, provider: Provider ->
        request(ProviderUpdateRequest(index, provider))
    }

    override val root: View
        get() = binding.root

    init {
        binding.viewModel = this
        AppUtils.bindActivityBar(binding.activityBar, activity)
        AppUtils.setupRecyclerView(binding.listBinding.recyclerView, activity, adapter)
        AppUtils.attachActivityBarScroll(binding.listBinding.recyclerView, binding.activityBar)
    }

    /** Moves the cards' "updated ... ago" to now. */
    fun updateElapsed() {
        val handler = adapter.handler as ProviderHandler
        handler.currentTime = System.currentTimeMillis()
        handler.notifyPropertyChanged(43)
    }

    /** The card at [index] is no longer updating; [updatedAt] is set when the update succeeded. */
    fun updateState(index: Int, updatedAt: Long?) {
        val item = adapter.items[index] as ProviderItem
        if (updatedAt != null) {
            item.updatedAt = updatedAt
            item.notifyPropertyChanged(41)
        }
        item.updating = false
        item.notifyPropertyChanged(42)
    }
}
