package com.github.kr328.clash.feature.settings

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import app.analytics.CacheInitializer
import app.common.ActivityThemeHelper
import g.j_2

class ChangePasswordActivity : j_2() {

    lateinit var currentInput: EditText
    lateinit var newInput: EditText
    lateinit var confirmInput: EditText
    lateinit var saveButton: Button
    lateinit var progress: ProgressBar

    override fun onCreate(savedInstanceState: Bundle?) {
        ActivityThemeHelper.applyTheme(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_change_password)
        ActivityThemeHelper.applyInsets(this)
        CacheInitializer.initialize(this)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.setNavigationOnClickListener { finish() }

        currentInput = findViewById(R.id.input_current)
        newInput = findViewById(R.id.input_new)
        confirmInput = findViewById(R.id.input_confirm)
        saveButton = findViewById(R.id.button_save)
        progress = findViewById(R.id.progress)

        saveButton.setOnClickListener {
            val current = currentInput.text?.toString().orEmpty()
            val newPw = newInput.text?.toString().orEmpty()
            val confirm = confirmInput.text?.toString().orEmpty()

            // All three fields are required. This check runs before the match check, so the
            // mismatch message only appears once every field has text.
            if (current.isEmpty() || newPw.isEmpty() || confirm.isEmpty()) {
                Toast.makeText(this, R.string.change_pw_field_empty, Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }

            // Only the new and confirm values are compared; the current password is checked for
            // presence alone.
            if (newPw != confirm) {
                Toast.makeText(this, R.string.change_pw_mismatch, Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }

            // Disabling the button and inputs stops a second tap from queueing another delayed
            // callback while one is pending.
            setLoading(true)
            // Show success after a short delay, then finish
            saveButton.postDelayed({
                // Runs 800 ms after the tap on the main thread. The controls are re-enabled before
                // the toast and finish.
                setLoading(false)
                Toast.makeText(this, R.string.change_pw_success, Toast.LENGTH_SHORT).show()
                finish()
            }, 800)
        }
    }

    /**
     * Toggles every interactive control together. The progress bar uses GONE rather than
     * INVISIBLE, so it takes no space when idle.
     */
    fun setLoading(loading: Boolean) {
        saveButton.isEnabled = !loading
        saveButton.text = if (loading) getString(R.string.change_pw_saving) else getString(R.string.change_pw_save)
        currentInput.isEnabled = !loading
        newInput.isEnabled = !loading
        confirmInput.isEnabled = !loading
        progress.visibility = if (loading) View.VISIBLE else View.GONE
    }
}
