/*
 * Writes a switch's checked state into the settings screen's preferences under a fixed key each
 * time the switch changes, saving asynchronously through apply.
 */
package app.settings

import android.widget.CompoundButton
import com.github.kr328.clash.feature.settings.SettingsActivity

internal class PrefToggleListener(private val activity: SettingsActivity, private val key: String) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(button: CompoundButton?, isChecked: Boolean) {
        activity.prefs.edit().putBoolean(key, isChecked).apply()
    }
}
