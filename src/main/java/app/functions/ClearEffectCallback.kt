package app.functions

import com.google.android.material.snackbar.Snackbar

/** Gives a message shown until dismissed an action that clears it, with the message as its description. */
class ClearEffectCallback(private val message: String) : (Snackbar) -> Unit {
    override fun invoke(snackbar: Snackbar) {
        snackbar.view.contentDescription = message
        snackbar.setAction(android.R.string.ok) { snackbar.dismiss() }
    }
}
