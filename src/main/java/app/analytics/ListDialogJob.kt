package app.analytics

import android.content.DialogInterface
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.background.BaseClashActivity
import com.github.kr328.clash.R
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import kotlin.coroutines.resume
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * The list dialog of [ListLoader.loadItems]: it shows the entries of [adapter], Add runs [addJob]
 * and keeps the dialog open, OK finishes the edit, Reset cancels the value, and closing the
 * dialog otherwise leaves the value blank (unchanged).
 */
class ListDialogJob(
    private val activity: BaseClashActivity<*>,
    private val adapter: RecyclerView.Adapter<*>,
    private val title: CharSequence?,
    private val addJob: suspend () -> Unit,
) {
    suspend fun run(): JobResult = suspendCancellableCoroutine { coroutine ->
        val list = RecyclerView(activity).also {
            it.layoutManager = LinearLayoutManager(activity)
            it.adapter = adapter
        }
        val dialog = MaterialAlertDialogBuilder(activity)
            .setTitle(title)
            .setView(list)
            .setPositiveButton(android.R.string.ok) { _, _ -> coroutine.resume(JobResult.Finished) }
            .setNegativeButton(R.string.adv_reset) { _, _ -> coroutine.resume(JobResult.Cancelled) }
            .setNeutralButton(R.string.setting_list_add, null)
            .setOnDismissListener { if (coroutine.isActive) coroutine.resume(JobResult.Blank) }
            .show()
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setOnClickListener { activity.launch { addJob() } }
        coroutine.invokeOnCancellation { dialog.dismiss() }
    }
}
