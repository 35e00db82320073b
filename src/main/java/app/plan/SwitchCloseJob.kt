/*
 * Saves the switch's checked state into the property on Dispatchers.IO. Once that write has
 * finished, it notifies the close listener.
 */
package app.plan

import com.google.android.material.switchmaterial.SwitchMaterial
import kotlin.reflect.KMutableProperty0
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SwitchCloseJob(
    private val switchEnable: ToggleSettings,
    private val enumValues: KMutableProperty0<Any?>,
    private val globalSwitch: SwitchMaterial
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        withContext(
            Dispatchers.IO,
            ReadSwitchStateJob(
                enumValues,
                globalSwitch
            )
        )
        // closeListener may be null, and then nothing is notified.
        switchEnable.closeListener?.onClose()
    }
}
