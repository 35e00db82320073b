/*
 * Fetches the override through CoroutineHelper.withClash, builds the design from it, and then
 * waits for reset requests. A confirmed reset clears the override and finishes. In every other
 * case, the finally block applies, under NonCancellable, the same configuration object that was
 * handed to the design, so the save completes even while the scope is being cancelled.
 */
package com.github.kr328.clash.advanced

import app.background.BaseClashActivity
import app.common.CoroutineHelper
import app.design.OverrideSettingsViewModel
import app.remote.SolteRix2
import app.ui.ApplyOverrideTask
import app.ui.ClearOverrideTask
import app.ui.FetchOverrideTask
import com.github.kr328.clash.R
import com.github.kr328.clash.core.model.ConfigurationOverride
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext

/**
 * The override laid over every profile (the core's slot 1): read when the screen opens, saved
 * when it closes, or dropped by the reset.
 */
class OverrideSettingsActivity : BaseClashActivity<OverrideSettingsViewModel>() {
    @Suppress("UNCHECKED_CAST")
    override suspend fun main() {
        val configuration = CoroutineHelper.withClash {
            (FetchOverrideTask(2, null) as suspend SolteRix2.() -> ConfigurationOverride)(this)
        }
        val design = OverrideSettingsViewModel(this, this, configuration)
        setContentDesign(design)

        // Set only once a reset is confirmed, so the finally block does not apply the override
        // again after it has been cleared.
        var reset = false
        try {
            while (isActive) {
                when (design.requests.receive()) {
                    OverrideSettingsViewModel.Request.ResetOverride -> {
                        // A declined confirmation leaves the override untouched, and the loop
                        // keeps waiting.
                        if (design.confirm(R.string.adv_reset_override_confirm)) {
                            reset = true
                            CoroutineHelper.withClash { (ClearOverrideTask(2, null) as suspend SolteRix2.() -> Unit)(this) }
                            finish()
                        }
                    }
                }
            }
        } finally {
            if (!reset) withContext(NonCancellable) {
                CoroutineHelper.withClash { (ApplyOverrideTask(configuration, null) as suspend SolteRix2.() -> Unit)(this) }
            }
        }
    }
}
