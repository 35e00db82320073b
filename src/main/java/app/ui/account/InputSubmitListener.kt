package app.ui.account

import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import com.github.kr328.clash.feature.profile.UserCenterActivity
import kotlinx.coroutines.launch

/**
 * The code dialog's confirm button (kind 0, the only one): closes the dialog and redeems the typed
 * code through ProfileImportNotifier, which toasts the panel's answer.
 */
class InputSubmitListener(
    private val input: EditText,
    private val activity: UserCenterActivity,
    private val dialog: AlertDialog,
    private val kind: Int,
) : View.OnClickListener {
    override fun onClick(view: View) {
        val code = input.text.toString().trim()
        dialog.dismiss()
        activity.lifecycleScope.launch { ProfileImportNotifier(code, activity)() }
    }
}
