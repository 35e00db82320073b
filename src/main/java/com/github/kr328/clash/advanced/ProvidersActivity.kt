/*
 * Loads the providers through CoroutineHelper.withClash and shows them, while a child coroutine
 * refreshes the elapsed-time text once a minute. The main loop selects between service events,
 * some of which rebuild the whole design from a fresh list, and update requests. Each update
 * request runs in its own coroutine, so the loop keeps taking requests while it runs. After an
 * update, the provider's new updatedAt is found by reloading the list and matching on type and
 * name.
 */
package com.github.kr328.clash.advanced

import app.background.BaseClashActivity
import app.common.CoroutineHelper
import app.events.ProvidersViewModel
import app.remote.SolteRix2
import app.ui.ProvidersLoadTask
import app.ui.ProvidersSwitchMap
import com.github.kr328.clash.core.model.Provider
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.selects.select

/**
 * The proxy and rule providers of the running configuration, updated through the core on request;
 * the list is read again when the core starts.
 */
class ProvidersActivity : BaseClashActivity<ProvidersViewModel>() {
    override suspend fun main() {
        // A var because events replace the design; the ticker and the select read this variable,
        // so they always reach the newest design.
        var design = ProvidersViewModel(this, loadProviders())
        setContentDesign(design)
        launch {
            while (isActive) {
                // The first tick comes one minute after launch, not right away.
                delay(TimeUnit.MINUTES.toMillis(1))
                design.updateElapsed()
            }
        }

        while (isActive) {
            select<Unit> {
                events.onReceive {
                    // Only events whose ordinal maps to 1 in this table rebuild the design; other
                    // events are ignored.
                    if (ProvidersSwitchMap.`$SwitchMap$d1$a_2`[it.ordinal] == 1) {
                        design = ProvidersViewModel(this@ProvidersActivity, loadProviders())
                        setContentDesign(design)
                    }
                }
                design.requests.onReceive { request ->
                    val current = design
                    launch {
                        val provider = request.provider
                        val updated = runCatching {
                            CoroutineHelper.withClash { fetchProfile(provider.type, provider.name) }
                            // first throws if the provider is no longer listed, and runCatching
                            // turns that into a failure like any error from the update.
                            loadProviders().first { it.type == provider.type && it.name == provider.name }.updatedAt
                        }
                        // A failed update passes null as the new time, and its message is then
                        // shown as a toast.
                        current.updateState(request.index, updated.getOrNull())
                        updated.exceptionOrNull()?.let { current.showToast(it.message ?: it.toString(), 1) }
                    }
                }
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    private suspend fun loadProviders(): List<Provider> = CoroutineHelper.withClash {
        (ProvidersLoadTask(2, null) as suspend SolteRix2.() -> List<Provider>)(this)
    }
}
