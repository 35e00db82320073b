/*
 * Receives QR scan results for two screens, picked by kind. For the login screen, a successful
 * scan is read as text. It is accepted only if it parses as JSON with the expected schema field,
 * and then a password dialog opens whose OK button hands the scanned text to AuthClickListener in
 * mode 0. Missing permission and scan errors show toasts, and a cancel does nothing. Any other
 * kind forwards the result to profileScanCoroutine on the NewProfileActivity's lifecycle scope.
 */
package app.auth

import com.github.kr328.clash.R
import android.app.AlertDialog
import android.widget.EditText
import androidx.activity.result.ActivityResultCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.github.kr328.clash.advanced.NewProfileActivity
import com.github.kr328.clash.feature.auth.LoginActivity
import io.github.g00fy2.quickie.QRResult
import kotlinx.coroutines.launch
import org.json.JSONObject

class QrResultCallback(
    private val kind: Int,
    private val target: AppCompatActivity
) : ActivityResultCallback<QRResult> {
    override fun onActivityResult(result: QRResult) {
        when (kind) {
            0 -> {
                // login QR scan handling
                val activity = target as LoginActivity
                val qrResult = result
                when (qrResult) {
                    is QRResult.QRSuccess -> {
                        val body = qrResult.content
                        // Prefer the text value, fall back to decoding the raw bytes
                        val content = body.rawValue ?: body.rawBytes?.let { String(it, Charsets.UTF_8) } ?: ""
                        // Content that is not JSON throws inside runCatching and counts as
                        // invalid.
                        val isValid = runCatching {
                            JSONObject(content).optString("schema") == "vpn6-auth-backup"
                        }.getOrDefault(false)
                        if (isValid) {
                            val passwordInput = EditText(activity).apply {
                                hint = activity.getString(R.string.auth_backup_password_hint)
                                inputType = android.text.InputType.TYPE_CLASS_TEXT or android.text.InputType.TYPE_TEXT_VARIATION_PASSWORD
                                setSingleLine(true)
                            }
                            val dialog = AlertDialog.Builder(activity)
                                .setTitle(R.string.login_method_auth_backup)
                                .setMessage(R.string.auth_backup_password_message)
                                .setView(passwordInput)
                                .setNegativeButton(android.R.string.cancel, null)
                                .setPositiveButton(R.string.auth_login_button, null)
                                .show()
                            // The listener is set through getButton after show(), replacing the
                            // default handler. The dialog then closes only when AuthClickListener
                            // dismisses it after a successful decrypt.
                            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(
                                AuthClickListener(passwordInput, activity, dialog, content, 0)
                            )
                        } else {
                            activity.showToast(R.string.auth_backup_not_recognized)
                        }
                    }
                    QRResult.QRUserCanceled -> {
                        // user cancelled scan
                    }
                    QRResult.QRMissingPermission -> {
                        activity.showToast(R.string.qr_missing_permission)
                    }
                    is QRResult.QRError -> {
                        activity.showToast(R.string.qr_scan_error)
                    }
                }
            }
            else -> {
                // profile scan handling
                val scope = target as NewProfileActivity
                // Launched in lifecycleScope, so the scan work is cancelled if the activity is
                // destroyed.
                scope.lifecycleScope.launch {
                    profileScanCoroutine(result, scope)
                }
            }
        }
    }
}
