/*
 * Builds a scrolling, vertical list of settings rows in the design's content, appended in the
 * order the caller adds them. Each row reads and writes its value through a KMutableProperty0:
 * switch flips the value on a tap; choice and tristate ask through pick's single-choice dialog;
 * text and its port, list and map forms ask through ConfirmDialogs.showInput. Dialogs run in
 * coroutines launched in the given scope, so that scope must be active while rows are tapped.
 */
package app.design

import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import app.common.ConfirmDialogs
import com.github.kr328.clash.R
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.switchmaterial.SwitchMaterial
import kotlin.coroutines.resume
import kotlin.reflect.KMutableProperty0
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * The rows of a settings screen, shown in the design's content: each reads its value through a
 * property reference, and a tap edits it through a dialog (or flips a switch) and writes it back.
 * A null value is the profile's own (shown as "Not modified").
 */
class PreferenceRows(private val design: AdvancedDesign<*>, private val scope: CoroutineScope) {
    private val context = design.context
    private val inflater = LayoutInflater.from(context)
    private val container = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }

    init {
        // A ScrollView takes only one direct child, so every row goes into container rather than
        // into the ScrollView itself.
        design.content.addView(ScrollView(context).apply { addView(container) })
    }

    fun category(title: Int) {
        // The root of this layout is cast to TextView, so the layout must have a TextView as its
        // root, or the cast throws.
        container.addView(inflater.inflate(R.layout.item_category_adv2, container, false).apply {
            (this as TextView).setText(title)
        })
    }

    fun clickable(title: Int, summary: Int?, onClick: () -> Unit) {
        row(title).apply {
            summary?.let { findViewById<TextView>(R.id.pref_summary).setText(it) }
            setOnClickListener { onClick() }
        }
    }

    /** A stored on/off option. */
    fun switch(title: Int, summary: Int?, value: KMutableProperty0<Any?>) {
        val row = row(title)
        summary?.let { row.findViewById<TextView>(R.id.pref_summary).setText(it) }
        val switch = row.findViewById<SwitchMaterial>(R.id.pref_switch)
        switch.visibility = View.VISIBLE
        // The value must be a non-null Boolean here; a null or non-Boolean value makes this cast
        // throw.
        switch.isChecked = value.get() as Boolean
        row.setOnClickListener {
            // A tap toggles the switch and writes the new state at once, with no dialog.
            switch.isChecked = !switch.isChecked
            value.set(switch.isChecked)
        }
    }

    /** One of [values], shown by the matching entry of [titles]. */
    fun choice(title: Int, value: KMutableProperty0<Any?>, values: List<Any?>, titles: List<Int>) {
        val row = row(title)
        val summary = row.findViewById<TextView>(R.id.pref_summary)
        // indexOf gives -1 for a value not in values, and coerceAtLeast(0) then shows the first
        // title; for tristate, an unexpected value therefore reads as "Not modified".
        fun show() = summary.setText(titles[values.indexOf(value.get()).coerceAtLeast(0)])
        show()
        row.setOnClickListener {
            scope.launch {
                // The current index pre-checks that item in the dialog; -1 leaves no item checked.
                val picked = pick(title, titles, values.indexOf(value.get()))
                // pick returns -1 when the dialog is dismissed without a choice, which leaves the
                // value unchanged.
                if (picked >= 0) {
                    value.set(values[picked])
                    show()
                }
            }
        }
    }

    /** Not modified, on or off. */
    fun tristate(title: Int, value: KMutableProperty0<Any?>) =
        choice(title, value, listOf(null, true, false), listOf(R.string.adv_not_modified, R.string.adv_enabled, R.string.adv_disabled))

    /**
     * A text value; [parse] turns the entered text into the value, or null when it is not
     * acceptable. An emptied field (or the dialog's reset) sets null.
     */
    fun text(title: Int, value: KMutableProperty0<Any?>, format: (Any) -> String = { it.toString() }, parse: (String) -> Any? = { it }) {
        val row = row(title)
        val summary = row.findViewById<TextView>(R.id.pref_summary)
        fun show() {
            val current = value.get()
            if (current == null) summary.setText(R.string.adv_not_modified) else summary.text = format(current)
        }
        show()
        row.setOnClickListener {
            scope.launch {
                val initial = value.get()?.let(format) ?: ""
                val text = ConfirmDialogs.showInput(
                    context, initial, context.getText(title), context.getText(R.string.adv_reset),
                    null, context.getText(R.string.adv_invalid_value),
                ) { it.isEmpty() || parse(it) != null }
                // Unchanged text writes nothing; for a port of 8080, both the prefilled text and
                // an untouched field are "8080", so set is not called.
                if (text != initial) {
                    // The validator accepted only empty text or text that parse maps to non-null,
                    // so a non-empty entry always stores a parsed value.
                    value.set(if (text.isEmpty()) null else parse(text))
                    show()
                }
            }
        }
    }

    /**
     * For example, "8080" parses to 8080, while "70000" or "abc" give null, which the validator
     * rejects.
     */
    fun port(title: Int, value: KMutableProperty0<Any?>) =
        text(title, value) { it.toIntOrNull()?.takeIf { port -> port in 0..65535 } }

    /** A list, entered separated by commas. */
    fun list(title: Int, value: KMutableProperty0<Any?>) =
        text(title, value, { (it as List<*>).joinToString(", ") }) { text ->
            text.split(',').map { it.trim() }.filter { it.isNotEmpty() }.takeIf { it.isNotEmpty() }
        }

    /** A map, entered as key=value pairs separated by commas. */
    fun map(title: Int, value: KMutableProperty0<Any?>) =
        text(title, value, { (it as Map<*, *>).entries.joinToString(", ") { (k, v) -> "$k=$v" } }) { text ->
            val pairs = text.split(',').map { it.trim() }.filter { it.isNotEmpty() }.map { it.split('=', limit = 2) }
            // "a=1, b" fails because "b" splits into one part, and "=1" fails on its blank key;
            // "a=b=c" is kept as key a with value "b=c", because of limit = 2.
            if (pairs.isEmpty() || pairs.any { it.size != 2 || it[0].isBlank() }) null
            else pairs.associate { it[0].trim() to it[1].trim() }
        }

    /**
     * The row is added to container as it is built; callers use the returned view to find its
     * summary and switch.
     */
    private fun row(title: Int): View =
        inflater.inflate(R.layout.item_preference_adv2, container, false).apply {
            findViewById<TextView>(R.id.pref_title).setText(title)
            container.addView(this)
        }

    /**
     * Suspends until an item is chosen (giving its index) or the dialog is dismissed (giving -1).
     */
    private suspend fun pick(title: Int, titles: List<Int>, checked: Int): Int = suspendCancellableCoroutine { coroutine ->
        val dialog = MaterialAlertDialogBuilder(context)
            .setTitle(title)
            .setSingleChoiceItems(titles.map { context.getText(it) }.toTypedArray(), checked) { dialog, which ->
                coroutine.resume(which)
                // Dismissing here fires the dismiss listener, but the continuation has already
                // resumed, so isActive is false and it does not resume a second time.
                dialog.dismiss()
            }
            .setOnDismissListener { if (coroutine.isActive) coroutine.resume(-1) }
            .show()
        // If the launching coroutine is cancelled, the dialog is closed; its dismiss listener then
        // finds the continuation inactive and does not resume it.
        coroutine.invokeOnCancellation { dialog.dismiss() }
    }
}
