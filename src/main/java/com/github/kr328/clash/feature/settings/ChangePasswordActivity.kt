/*
 * Hosts the change-password form: three password fields, a save button and a progress bar.
 * onCreate binds the views into public fields and hands the save tap to
 * ChangePasswordClickListener, while setLoading switches the whole form between editable and busy
 * states.
 */
package com.github.kr328.clash.feature.settings

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import app.analytics.CacheInitializer
import app.common.ActivityThemeHelper
import app.settings.ChangePasswordClickListener
import com.github.kr328.clash.R

class ChangePasswordActivity : AppCompatActivity() {

    /**
     * These fields are set in onCreate, and reading them before then throws
     * UninitializedPropertyAccessException.
     */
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

        // Validation and the panel call (then a fresh login) are ChangePasswordClickListener's.
        saveButton.setOnClickListener(ChangePasswordClickListener(this, 1))
    }

    /**
     * Locks all three inputs and the button together so nothing is edited or resubmitted
     * mid-request; for example, setLoading(true) disables them, sets the saving label and shows
     * the progress bar, and setLoading(false) undoes each step.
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
