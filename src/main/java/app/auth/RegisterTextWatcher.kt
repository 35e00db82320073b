/*
 * One TextWatcher class serves several fields: kind picks the behaviour, and target is cast to
 * whatever that kind expects, which is a RegisterActivity, a SuffixHelper, a TextInputLayout, or a
 * callback taking Unit. Only afterTextChanged does any work.
 */
package app.auth

import com.github.kr328.clash.R
import app.widget.SuffixHelper
import com.github.kr328.clash.feature.auth.RegisterActivity

/**
 * If target does not match kind, the cast fails with a ClassCastException on the first edit.
 */
class RegisterTextWatcher(
    private val kind: Int,
    private val target: Any,
) : android.text.TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    override fun afterTextChanged(s: android.text.Editable) {
        when (kind) {
            // Email edits undo both modes the click listener sets (countdown and skip), so a code
            // or skip granted for an old address is not reused.
            0 -> {
                val activity = target as RegisterActivity
                activity.job?.cancel()
                activity.job = null
                activity.isCodePending = false
                activity.isCountingDown = false
                activity.pendingEmail = null
                activity.codeInput.isEnabled = true
                activity.codeInput.hint = activity.getString(R.string.label_code_hint)
                activity.codeNotice.visibility = android.view.View.GONE
                activity.sendCodeButton.text = activity.getString(R.string.button_get_code)
                activity.updateButtons()
            }
            1 -> {
                val helper = target as SuffixHelper
                val currentSuffix = helper.inputLayout.suffixText
                // A suffix is computed only when none is set, so an existing suffix is kept.
                if (currentSuffix == null) {
                    helper.setSuffix(SuffixHelper.computeSuffix(helper))
                }
            }
            2 -> {
                // TextInputLayout's own watcher: its counter and placeholder updates are private to
                // material and run from the watcher it installs; the label state follows a refresh.
                val layout = target as com.google.android.material.textfield.TextInputLayout
                layout.refreshDrawableState()
            }
            else -> {
                // Any other kind treats target as a callback and calls it after each edit.
                @Suppress("UNCHECKED_CAST")
                val callback = target as (Unit) -> Unit
                callback.invoke(Unit)
            }
        }
    }
}
