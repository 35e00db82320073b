package app.widget

import com.google.android.material.textfield.TextInputLayout

/**
 * Keeps a fixed suffix on [inputLayout]: RegisterTextWatcher(1) puts it back when the suffix has
 * been cleared.
 */
class SuffixHelper(val inputLayout: TextInputLayout, private val suffix: CharSequence) {
    fun setSuffix(text: CharSequence?) {
        inputLayout.suffixText = text
    }

    companion object {
        fun computeSuffix(helper: SuffixHelper): CharSequence = helper.suffix
    }
}
