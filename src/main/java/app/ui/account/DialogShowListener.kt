package app.ui.account

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import androidx.appcompat.app.AlertDialog

/**
 * On show (kind 0, the code dialog) the window background is made transparent, so the dialog
 * layout's own rounded card is what shows.
 */
class DialogShowListener(private val kind: Int, private val dialog: AlertDialog) : DialogInterface.OnShowListener {
    override fun onShow(d: DialogInterface) {
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }
}
