/*
 * Builds the password-reset screen and sends every action to ForgotPasswordClickListener, which
 * receives the activity and an index: 0 for the toolbar's navigation, 1 for send code and 2 for
 * reset. The inputs, the send-code button and countdownJob are public. The reset button and the
 * progress bar are private and change only through setLoading. showToast shows short messages from
 * a string resource.
 */
package com.github.kr328.clash.feature.auth

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import app.analytics.CacheInitializer
import app.auth.ForgotPasswordClickListener
import app.common.ActivityThemeHelper
import com.github.kr328.clash.R
import kotlinx.coroutines.Job

/**
 * Password reset by an email code. The buttons are wired to [ForgotPasswordClickListener].
 */
class ForgotPasswordActivity : AppCompatActivity() {

    lateinit var emailInput: EditText
    lateinit var codeInput: EditText
    lateinit var passwordInput: EditText
    lateinit var confirmPasswordInput: EditText
    lateinit var sendCodeButton: Button
    private lateinit var resetButton: Button
    private lateinit var progress: ProgressBar

    /**
     * Stays null until a countdown has been started.
     */
    var countdownJob: Job? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is applied before super.onCreate and before setContentView, so the views are
        // inflated with it.
        ActivityThemeHelper.applyTheme(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_forgot_password_auth)
        ActivityThemeHelper.applyInsets(this)
        CacheInitializer.initialize(this)

        emailInput = findViewById(R.id.input_email)
        codeInput = findViewById(R.id.input_code)
        passwordInput = findViewById(R.id.input_password)
        confirmPasswordInput = findViewById(R.id.input_confirm)
        sendCodeButton = findViewById(R.id.button_send_code)
        resetButton = findViewById(R.id.button_reset)
        progress = findViewById(R.id.progress)

        // One listener class serves all three controls; the index passed with the activity tells
        // them apart.
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener(ForgotPasswordClickListener(this, 0))
        sendCodeButton.setOnClickListener(ForgotPasswordClickListener(this, 1))
        resetButton.setOnClickListener(ForgotPasswordClickListener(this, 2))
    }

    /**
     * Only the reset button is toggled here; the send-code button keeps whatever state it has
     * during a reset.
     */
    fun setLoading(loading: Boolean) {
        resetButton.isEnabled = !loading
        progress.visibility = if (loading) View.VISIBLE else View.GONE
    }

    fun showToast(resId: Int) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show()
    }
}
