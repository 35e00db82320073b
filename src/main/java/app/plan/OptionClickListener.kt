package app.plan

import android.view.View
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import kotlin.coroutines.resume
import kotlin.reflect.KMutableProperty0
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

/**
 * The tap on an option row: the user picks one of [titles], the matching entry of [values] is
 * stored on the IO dispatcher and the row shows it. Closing the dialog keeps the value.
 */
class OptionClickListener(
    private val owner: ClickCallback,
    private val option: OptionSetting,
    private val value: KMutableProperty0<Any?>,
    private val titles: Array<Int?>,
    private val values: Array<Any?>,
) : View.OnClickListener {
    override fun onClick(v: View) {
        owner.launch(Dispatchers.Main) {
            val picked = suspendCancellableCoroutine { coroutine ->
                val dialog = MaterialAlertDialogBuilder(owner.activity)
                    .setTitle(option.titleView.binding.title.text)
                    .setSingleChoiceItems(titles.map { owner.activity.getText(it!!) }.toTypedArray(), option.selected) { dialog, which ->
                        coroutine.resume(which)
                        dialog.dismiss()
                    }
                    .setOnDismissListener { if (coroutine.isActive) coroutine.resume(-1) }
                    .show()
                coroutine.invokeOnCancellation { dialog.dismiss() }
            }
            if (picked >= 0) {
                withContext(Dispatchers.IO) { value.set(values[picked]) }
                option.selected = picked
                option.titleView.setSummary(owner.activity.getText(option.titles[picked]))
            }
        }
    }
}
