/*
 * Handles a click in one of two ways chosen by mode. With mode 0 it acts as the OK button of the
 * auth-backup password dialog. It decrypts the payload with the typed password, fills the login
 * fields and starts a password login. Any other mode inverts a SwitchMaterial and runs a
 * SwitchCloseJob for it on the main dispatcher. The constructor values are untyped and only cast
 * on click, so each mode needs its matching types.
 */
package app.auth

import com.github.kr328.clash.R
import android.app.AlertDialog
import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.api.UserRepository
import app.common.AuthBackupParser
import app.common.DeviceInfo
import app.functions.AppUtils
import app.plan.ClashScope
import app.plan.ToggleSettings
import app.plan.SwitchCloseJob
import com.github.kr328.clash.feature.auth.LoginActivity
import com.google.android.material.switchmaterial.SwitchMaterial
import java.io.Serializable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.reflect.KMutableProperty0

class AuthClickListener(
    private val view: TextView,
    private val owner: Any,
    private val extra: Any,
    private val payload: Serializable,
    private val mode: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (mode) {
            0 -> {
                // First-login dialog OK: decrypt auth backup and auto-login
                val base64Payload = payload as String
                val passwordInput = view as EditText
                val owner = owner as LoginActivity
                val dialog = extra as AlertDialog
                AppUtils.hideKeyboard(passwordInput, false)
                val password = passwordInput.text.toString()
                // A blank password returns early with a toast. The dialog stays open because its
                // positive button uses this listener instead of the default dismiss.
                if (password.isBlank()) {
                    owner.showToast(R.string.auth_password_required)
                    return
                }
                // Any exception during decryption becomes null, so a wrong password and a
                // malformed payload give the same toast.
                val credentials = runCatching {
                    AuthBackupParser.decryptAuthBackup(base64Payload, password)
                }.getOrNull()
                if (credentials == null) {
                    owner.showToast(R.string.auth_backup_decrypt_failed)
                    return
                }
                dialog.dismiss()
                owner.setCodeMode(false)
                // Auto-fill and login
                owner.emailInput.setText(credentials.email)
                owner.passwordInput.setText(credentials.password)
                // The login lambda uses the decrypted credentials directly, not the text just put
                // into the input fields.
                owner.performLogin(credentials.email) {
                    val deviceHeaders = DeviceInfo.buildDeviceHeaders(owner)
                    val userAgent = DeviceInfo.getUserAgent(owner)
                    UserRepository.loginWithPassword(
                        credentials.email, credentials.password, deviceHeaders, userAgent
                    )
                }
            }
            else -> {
                // Flip the switch, then handle the change on the main dispatcher
                val materialSwitch = view as SwitchMaterial
                // The switch is inverted synchronously, before the job is launched, so it already
                // shows the new state when SwitchCloseJob receives it.
                materialSwitch.isChecked = !materialSwitch.isChecked
                (owner as ClashScope).launch(Dispatchers.Main) {
                    @Suppress("UNCHECKED_CAST")
                    SwitchCloseJob(
                        extra as ToggleSettings,
                        payload as KMutableProperty0<Any?>,
                        materialSwitch
                    )(this)
                }
            }
        }
    }
}
