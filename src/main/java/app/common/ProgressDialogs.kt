/*
 * Runs a suspending block behind a non-cancelable progress dialog and hands it a controller bound
 * to the dialog's views. The dialog is dismissed in finally, whether the block returns, throws or
 * is cancelled.
 */
package app.common

import android.content.Context
import android.view.LayoutInflater
import app.databinding.ProgressBinding
import app.dialog.ProgressController
import app.dialog.ProgressHolder
import com.google.android.material.dialog.MaterialAlertDialogBuilder

object ProgressDialogs {

    suspend fun showProgressDialog(
        context: Context,
        block: suspend (controller: ProgressController) -> Unit,
    ) {
        val binding = ProgressBinding.inflate(LayoutInflater.from(context), null, false)

        val dialog = MaterialAlertDialogBuilder(context).apply {
            setCancelable(false)
            setView(binding.root)
        }.show()

        try {
            block(ProgressController(ProgressHolder(binding)))
        } finally {
            dialog.dismiss()
        }
    }
}
