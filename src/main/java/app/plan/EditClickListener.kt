package app.plan

import android.view.View
import kotlin.reflect.KMutableProperty0
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/** The tap on a text setting's row: the value is edited in a dialog (TitleUpdateJob). */
class EditClickListener(
    private val owner: ClickCallback,
    private val setting: AuthClickListener,
    private val converter: ValueConverter,
    private val value: KMutableProperty0<Any?>,
) : View.OnClickListener {
    override fun onClick(v: View) {
        owner.launch(Dispatchers.Main) {
            TitleUpdateJob(value, setting, converter, owner)(this)
        }
    }
}
