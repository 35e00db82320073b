/*
 * Sets up the sign-in screen and sends each button to LoginClickListener by index: 0 register, 1
 * forgot password, 2 mode toggle, 3 send code, 4 login and 5 scan. Scanned codes come back through
 * scanLauncher to QrResultCallback. A login goes through performLogin, which shows the loading
 * state and then hands the request and the email to loginResultCoroutine in the activity's
 * lifecycle scope. Listeners can read isCodeMode and isLoading, but only setCodeMode and
 * setLoading change them.
 */
package com.github.kr328.clash.feature.auth

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import app.analytics.CacheInitializer
import app.auth.LoginClickListener
import app.auth.QrResultCallback
import app.auth.loginResultCoroutine
import app.common.ActivityThemeHelper
import app.common.PreferenceStore
import com.github.kr328.clash.R
import io.github.g00fy2.quickie.ScanCustomCode
import io.github.g00fy2.quickie.config.ScannerConfig
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * Sign-in by email and password or by email and code, and by a scanned auth-backup QR code. The
 * buttons are wired to [LoginClickListener]; a successful login ends in AppUpdater.handleAuthResult.
 */
class LoginActivity : AppCompatActivity() {

    lateinit var emailInput: EditText
    lateinit var passwordInput: EditText
    lateinit var codeInput: EditText
    lateinit var sendCodeButton: Button
    private lateinit var codeRow: View
    private lateinit var modeButton: Button
    private lateinit var loginButton: Button
    private lateinit var progress: ProgressBar

    /**
     * Starts false, so the activity treats itself as in password mode until setCodeMode(true) is
     * called.
     */
    var isCodeMode = false
        private set
    var isLoading = false
        private set

    /** The code-resend countdown. */
    var job: Job? = null

    /**
     * registerForActivityResult has to be called before the activity reaches STARTED, so the
     * launcher is created as a property initializer when the activity is constructed, not inside a
     * click handler.
     */
    val scanLauncher: ActivityResultLauncher<ScannerConfig> =
        registerForActivityResult(ScanCustomCode(), QrResultCallback(0, this))

    override fun onCreate(savedInstanceState: Bundle?) {
        ActivityThemeHelper.applyTheme(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login_auth)
        ActivityThemeHelper.applyInsets(this)
        CacheInitializer.initialize(this)

        emailInput = findViewById(R.id.input_email)
        passwordInput = findViewById(R.id.input_password)
        codeInput = findViewById(R.id.input_code)
        sendCodeButton = findViewById(R.id.button_send_code)
        codeRow = findViewById(R.id.layout_code)
        modeButton = findViewById(R.id.button_toggle_mode)
        loginButton = findViewById(R.id.button_login)
        progress = findViewById(R.id.progress)

        findViewById<View>(R.id.button_register).setOnClickListener(LoginClickListener(this, 0))
        findViewById<View>(R.id.button_forgot).setOnClickListener(LoginClickListener(this, 1))
        modeButton.setOnClickListener(LoginClickListener(this, 2))
        sendCodeButton.setOnClickListener(LoginClickListener(this, 3))
        loginButton.setOnClickListener(LoginClickListener(this, 4))
        findViewById<View>(R.id.button_scan).setOnClickListener(LoginClickListener(this, 5))
    }

    override fun onResume() {
        super.onResume()
        // The email of the last login, registration or password reset fills an empty field.
        if (emailInput.text.isEmpty()) {
            // This runs on every resume, so returning from registration or reset picks up a newly
            // stored email; a field that already holds text is left as typed.
            emailInput.setText(PreferenceStore.create(applicationContext, "device_auth").getString("last_login_email", ""))
        }
    }

    /**
     * Code mode shows the code row and hides the password field. The mode button then offers the
     * other mode, so in code mode it shows the password-mode label.
     */
    fun setCodeMode(codeMode: Boolean) {
        isCodeMode = codeMode
        codeRow.visibility = if (codeMode) View.VISIBLE else View.GONE
        passwordInput.visibility = if (codeMode) View.GONE else View.VISIBLE
        modeButton.setText(if (codeMode) R.string.auth_mode_password else R.string.auth_mode_code)
    }

    /** While loading, the login button is disabled and shows [labelRes] (0: its own label). */
    fun setLoading(labelRes: Int, loading: Boolean) {
        // For example, setLoading(0, true) disables the button but keeps auth_login_button as its
        // label. A call with loading false restores auth_login_button whatever labelRes is.
        isLoading = loading
        loginButton.isEnabled = !loading
        loginButton.setText(if (loading && labelRes != 0) labelRes else R.string.auth_login_button)
        progress.visibility = if (loading) View.VISIBLE else View.GONE
    }

    /**
     * The button is disabled before the coroutine starts, so a second tap cannot launch another
     * login. The login lambda is passed on unrun, together with the activity and the email.
     * lifecycleScope cancels the coroutine if the activity is destroyed.
     */
    fun performLogin(email: String, login: suspend () -> Result<JSONObject>) {
        setLoading(R.string.auth_logging_in, true)
        lifecycleScope.launch {
            loginResultCoroutine(login, this@LoginActivity, email)
        }
    }

    fun showToast(resId: Int) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show()
    }
}
