/*
 * Copies the switch's checked state into the property as a boxed Boolean. SwitchCloseJob runs it
 * on Dispatchers.IO.
 */
package app.plan

import com.google.android.material.switchmaterial.SwitchMaterial
import kotlin.reflect.KMutableProperty0
import kotlinx.coroutines.CoroutineScope

class ReadSwitchStateJob(
    private val clickListener: KMutableProperty0<Any?>,
    private val globalSwitch: SwitchMaterial
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        clickListener.set(java.lang.Boolean.valueOf(globalSwitch.isChecked))
    }
}
