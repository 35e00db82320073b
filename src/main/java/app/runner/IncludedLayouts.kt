package app.runner

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

/**
 * A banner or empty-state view included in a screen ([clashView]): shown with a message, hidden,
 * and tapped to retry, which hides it and runs [onEnterClash].
 */
class IncludedLayouts(val clashView: View, val onEnterClash: () -> Unit) {
    /** What a tap runs after [refresh]. */
    val callback: () -> Unit
        get() = onEnterClash

    init {
        clashView.setOnClickListener {
            refresh()
            onEnterClash()
        }
    }

    /** Shows the view with [message] in its text. */
    fun show(message: Int) {
        textOf(clashView)?.setText(message)
        clashView.visibility = View.VISIBLE
    }

    fun hide() {
        clashView.visibility = View.GONE
    }

    /** Hides the view while the retry runs. */
    fun refresh() = hide()

    private fun textOf(view: View): TextView? = when (view) {
        is TextView -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { textOf(view.getChildAt(it)) }
        else -> null
    }
}
