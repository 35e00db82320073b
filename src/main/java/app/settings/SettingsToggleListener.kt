/*
 * Reacts to settings switches according to kind. Kind 0 enables or disables the RestartReceiver
 * component so that it matches the switch. Any other kind forwards the checked state to the
 * target, which is cast to UiActionHandler.
 */
package app.settings

import android.content.pm.PackageManager
import android.widget.CompoundButton
import app.common.IntentFactory
import app.functions.UiActionHandler
import com.github.kr328.clash.RestartReceiver
import com.github.kr328.clash.feature.settings.SettingsActivity

internal class SettingsToggleListener(
    private val kind: Int,
    private val target: Any
) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        when (kind) {
            0 -> {
                val settingsActivity = target as SettingsActivity
                val state =
                    if (isChecked) {
                        PackageManager.COMPONENT_ENABLED_STATE_ENABLED
                    } else {
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED
                    }

                // DONT_KILL_APP keeps the app process running while the component's enabled state
                // changes.
                settingsActivity.packageManager.setComponentEnabledSetting(
                    IntentFactory.componentOf(RestartReceiver::class),
                    state,
                    PackageManager.DONT_KILL_APP,
                )
            }
            else -> {
                (target as UiActionHandler).invoke(isChecked)
            }
        }
    }
}
