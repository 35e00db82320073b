/*
 * Shows a text-input dialog and suspends the caller until it closes. The caller resumes with the
 * accepted text, the initial value, or an empty string from the reset button; showMessage is the
 * same call without a reset button.
 */
package app.common

import android.content.Context
import android.view.LayoutInflater
import androidx.core.widget.doOnTextChanged
import app.databinding.TextInputBinding
import app.ui.contentView
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

object ConfirmDialogs {

    suspend fun showMessage(
        context: Context,
        initial: String,
        title: CharSequence,
        hint: CharSequence?,
        error: CharSequence?,
        validator: (String) -> Boolean,
    ): String = showInput(context, initial, title, null, hint, error, validator)

    suspend fun showInput(
        context: Context,
        initial: String,
        title: CharSequence,
        resetLabel: CharSequence?,
        hint: CharSequence?,
        error: CharSequence?,
        validator: (String) -> Boolean,
    ): String = suspendCancellableCoroutine { coroutine ->
        val binding = TextInputBinding.inflate(LayoutInflater.from(context), context.contentView, false)

        val dialog = MaterialAlertDialogBuilder(context).apply {
            setTitle(title)
            setView(binding.root)
            setCancelable(true)
            setPositiveButton(android.R.string.ok) { _, _ ->
                val text = binding.input.text?.toString() ?: ""
                // A rejected entry resumes with initial, so typing an invalid value and pressing
                // OK behaves like cancelling.
                coroutine.resume(if (validator(text)) text else initial)
            }
            setNegativeButton(android.R.string.cancel) { _, _ -> }
            // Handles Cancel, back and outside taps. The isActive check skips it when a button
            // already resumed or the coroutine was cancelled, which avoids a second resume.
            setOnDismissListener {
                if (coroutine.isActive) coroutine.resume(initial)
            }
            if (resetLabel != null) {
                setNeutralButton(resetLabel) { _, _ ->
                    coroutine.resume("")
                }
            }
        }.create()

        coroutine.invokeOnCancellation {
            dialog.dismiss()
        }

        dialog.setOnShowListener {
            if (hint != null) {
                binding.input.hint = hint
            }
            if (error != null) {
                // This is attached before the setText below, so the initial text is validated as
                // soon as the dialog shows.
                binding.input.doOnTextChanged { text, _, _, _ ->
                    binding.input.error = if (validator(text?.toString() ?: "")) null else error
                }
            }
            binding.input.setText(initial)
            // Selects all of the initial text so that typing replaces it.
            binding.input.setSelection(0, initial.length)
            binding.input.requestFocus()
        }

        dialog.show()
    }
}
