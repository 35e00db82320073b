/*
 * Builds the registration form and sends its actions to RegisterClickListener by index (0 back, 1
 * send code, 2 register), with a RegisterTextWatcher on the email field. The pending flags,
 * pendingEmail and job are public state. updateButtons is the one place that sets both buttons'
 * enabled states from those flags and isLoading. A change to any flag therefore shows on screen
 * only after updateButtons runs, and setLoading makes that call itself.
 */
package com.github.kr328.clash.feature.auth

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import app.analytics.CacheInitializer
import app.auth.RegisterClickListener
import app.auth.RegisterTextWatcher
import app.common.ActivityThemeHelper
import com.github.kr328.clash.R
import kotlinx.coroutines.Job

/**
 * New account: email (with a code, or without one when the panel allows skipping), password twice,
 * optional invite code, terms accepted. The buttons are wired to [RegisterClickListener].
 */
class RegisterActivity : AppCompatActivity() {

    lateinit var emailInput: EditText
    lateinit var codeInput: EditText
    lateinit var passwordInput: EditText
    lateinit var confirmPasswordInput: EditText
    lateinit var inviteInput: EditText
    lateinit var tosCheckbox: CheckBox
    lateinit var codeNotice: TextView
    lateinit var sendCodeButton: Button
    private lateinit var registerButton: Button
    private lateinit var progress: ProgressBar

    /** A send-code request is running. */
    var isEmailPending = false
    /** The resend countdown is running. */
    var isCodePending = false
    /** The panel allowed registration without a code for [pendingEmail]. */
    var isCountingDown = false
    var pendingEmail: String? = null
    var job: Job? = null
    /**
     * Private; only setLoading changes it, so the buttons and the progress bar stay in step.
     */
    private var isLoading = false

    override fun onCreate(savedInstanceState: Bundle?) {
        ActivityThemeHelper.applyTheme(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register_auth)
        ActivityThemeHelper.applyInsets(this)
        CacheInitializer.initialize(this)

        emailInput = findViewById(R.id.input_email)
        codeInput = findViewById(R.id.input_code)
        passwordInput = findViewById(R.id.input_password)
        confirmPasswordInput = findViewById(R.id.input_confirm)
        inviteInput = findViewById(R.id.input_invite)
        tosCheckbox = findViewById(R.id.checkbox_tos)
        codeNotice = findViewById(R.id.text_code_notice)
        sendCodeButton = findViewById(R.id.button_send_code)
        registerButton = findViewById(R.id.button_register)
        progress = findViewById(R.id.progress)

        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener(RegisterClickListener(this, 0))
        sendCodeButton.setOnClickListener(RegisterClickListener(this, 1))
        registerButton.setOnClickListener(RegisterClickListener(this, 2))
        emailInput.addTextChangedListener(RegisterTextWatcher(0, this))
        // Called once here so the buttons match the initial flags before any input is made.
        updateButtons()
    }

    fun setLoading(loading: Boolean) {
        // The flag is stored before updateButtons so the recomputed states use the new value.
        isLoading = loading
        progress.visibility = if (loading) View.VISIBLE else View.GONE
        updateButtons()
    }

    /** Send-code waits for a running request or countdown; nothing is sent while registering. */
    fun updateButtons() {
        // Example: with isCodePending true and isLoading false, register stays enabled but
        // send-code is disabled. With isLoading true, both are disabled.
        sendCodeButton.isEnabled = !isLoading && !isEmailPending && !isCodePending
        registerButton.isEnabled = !isLoading
    }

    fun showToast(resId: Int) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show()
    }
}
