package app.list

import android.view.View
import app.plan.ClickCallback
import app.plan.DialogBuilder
import app.plan.ListLoadJob
import kotlin.reflect.KMutableProperty0
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/** The tap on a list setting's row: the list is edited in its dialog (ListLoadJob). */
class ListAddAction(
    private val owner: ClickCallback,
    private val setting: DialogBuilder,
    private val value: KMutableProperty0<Any?>,
) : View.OnClickListener {
    override fun onClick(v: View) {
        owner.launch(Dispatchers.Main) {
            ListLoadJob(setting, owner, value)(this)
        }
    }
}
