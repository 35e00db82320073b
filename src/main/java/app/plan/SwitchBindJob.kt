/*
 * Reads the stored flag on Dispatchers.IO and sets the switch to it. A click anywhere on the
 * binding's root then goes to an AuthClickListener holding the switch and the property.
 */
package app.plan

import androidx.appcompat.widget.SwitchCompat
import app.auth.AuthClickListener
import app.databinding.AbstractSwitchBinding
import kotlin.reflect.KMutableProperty0
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SwitchBindJob(
    private val decoratedOnClickListener: AbstractSwitchBinding,
    private val checked: KMutableProperty0<Any?>,
    private val checkedListener: ClickCallback,
    private val listener: ToggleSettings
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The cast needs a non-null Boolean, so null or any other stored type throws.
        val isOn: Boolean = withContext(
            Dispatchers.IO,
            ValueGetJob(checked)
        ) as Boolean
        val switchView: SwitchCompat = decoratedOnClickListener.switchView
        // The checked state is applied before the listener is attached, so the first click starts
        // from the stored state.
        switchView.isChecked = isOn
        decoratedOnClickListener.root.setOnClickListener(
            AuthClickListener(
                switchView,
                checkedListener,
                listener,
                checked as java.io.Serializable,
                1
            )
        )
    }
}
