/*
 * Collects a subject and body for a new support ticket, optionally pre-filled from intent extras,
 * and passes a submit tap on to NewTicketClickListener once both fields have text. The activity
 * itself only checks for empty input before handing off.
 */
package com.github.kr328.clash.feature.ticket

import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import app.analytics.CacheInitializer
import app.common.ActivityThemeHelper
import com.google.android.material.chip.ChipGroup
import androidx.appcompat.app.AppCompatActivity
import app.ticket.NewTicketClickListener
import com.github.kr328.clash.R

class NewTicketActivity : AppCompatActivity() {

    lateinit var subjectInput: EditText
    lateinit var contentInput: EditText
    lateinit var submitBtn: Button
    lateinit var chipGroup: ChipGroup

    override fun onCreate(savedInstanceState: Bundle?) {
        ActivityThemeHelper.applyTheme(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_ticket)
        ActivityThemeHelper.applyInsets(this)
        CacheInitializer.initialize(this)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.setNavigationOnClickListener { finish() }

        subjectInput = findViewById(R.id.input_subject)
        contentInput = findViewById(R.id.input_content)
        chipGroup = findViewById(R.id.chip_group_category)
        submitBtn = findViewById(R.id.button_submit)

        // Pre-fill from intent extras
        val subject = intent?.getStringExtra("v5.newticket.subject")
        // Blank or missing extras are skipped, so the field is left as the layout defines it.
        if (!subject.isNullOrBlank()) {
            subjectInput.setText(subject)
        }
        val content = intent?.getStringExtra("v5.newticket.body")
        if (!content.isNullOrBlank()) {
            contentInput.setText(content)
        }

        // Validation stays in this lambda, and only a passing tap reaches NewTicketClickListener,
        // which is called directly with the clicked button as its view.
        submitBtn.setOnClickListener {
            val subj = subjectInput.text?.toString().orEmpty()
            val body = contentInput.text?.toString().orEmpty()

            // The check does not trim, so a field holding only spaces passes; an empty field shows
            // a toast and stops here.
            if (subj.isEmpty() || body.isEmpty()) {
                Toast.makeText(this, R.string.ticket_empty_fields, Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }

            // The ticket is sent by NewTicketClickListener, which closes the screen once it is
            // created. TicketsActivity reloads its list in onResume when it comes back to the front.
            NewTicketClickListener(this, 1).onClick(it)
        }
    }
}
