package app.design

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import app.events.OverviewViewModel
import app.functions.AppUtils
import com.github.kr328.clash.R
import com.github.kr328.clash.design.view.ActivityBarLayout
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Base of the advanced screens' designs (design_adv2): the bar with back, title and the screen's
 * actions, each of which sends its request, over the screen's [content].
 */
abstract class AdvancedDesign<Request>(context: Context) : OverviewViewModel<Request>(context) {
    final override val root: View = LayoutInflater.from(context).inflate(R.layout.design_adv2, null, false)

    val bar: ActivityBarLayout = root.findViewById(R.id.adv_bar)

    val content: FrameLayout = root.findViewById(R.id.adv_content)

    private val actions: LinearLayout = root.findViewById(R.id.adv_actions)

    init {
        AppUtils.bindActivityBar(bar, context)
    }

    fun action(title: Int, request: Request): Button =
        Button(context, null, android.R.attr.borderlessButtonStyle).apply {
            setText(title)
            setOnClickListener { request(request) }
            actions.addView(this)
        }

    /** Shows [adapter]'s rows as the screen's content; scrolling them lifts the bar. */
    fun showList(adapter: RecyclerView.Adapter<*>): RecyclerView = RecyclerView(context).also {
        AppUtils.setupRecyclerView(it, context, adapter)
        AppUtils.attachActivityBarScroll(it, bar)
        content.addView(it)
    }

    /** Asks the user to confirm [message]; true for OK. */
    suspend fun confirm(message: Int): Boolean = suspendCancellableCoroutine { coroutine ->
        val dialog = MaterialAlertDialogBuilder(context)
            .setMessage(message)
            .setPositiveButton(android.R.string.ok) { _, _ -> coroutine.resume(true) }
            .setNegativeButton(android.R.string.cancel) { _, _ -> }
            .setOnDismissListener { if (coroutine.isActive) coroutine.resume(false) }
            .show()
        coroutine.invokeOnCancellation { dialog.dismiss() }
    }
}
