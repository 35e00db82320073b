/*
 * Shows one support ticket's message thread with a reply box, for the ticket id passed in the
 * v5.ticket.id extra. onCreate validates the id, binds the views into public fields, and sets up
 * the list and menu. Every onResume then launches TicketDetailLoader, so the thread reloads on
 * first show and whenever the screen returns to the front. Sending a reply and closing the ticket
 * are handed to listener classes that receive this activity.
 */
package com.github.kr328.clash.feature.ticket

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.analytics.CacheInitializer
import app.common.ActivityThemeHelper
import app.order.ui.DialogClickListener
import app.ticket.TicketDetailClickListener
import app.ticket.TicketDetailLoader
import com.github.kr328.clash.R
import ticket.TicketMessageAdapter
import kotlinx.coroutines.launch
import java.text.SimpleDateFormat
import java.util.Locale

class TicketDetailActivity : AppCompatActivity() {

    /**
     * Stays -1 until onCreate reads the extra, and any value of zero or below is treated as no
     * ticket.
     */
    var ticketId: Int = -1

    lateinit var toolbar: Toolbar
    lateinit var titleView: TextView
    lateinit var list: RecyclerView
    lateinit var loadingView: View
    lateinit var messageInput: EditText
    lateinit var sendBtn: Button
    lateinit var footerView: View
    lateinit var summary: TextView
    lateinit var inputRow: View
    lateinit var closedHint: View

    /**
     * Built when the activity is constructed, and shared by reference with the RecyclerView in
     * onCreate.
     */
    val adapter = TicketMessageAdapter(TicketMessageAdapter.diffCallback)

    companion object {
        // One formatter is shared by all instances, and its locale is fixed when the class is
        // first loaded.
        val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        ActivityThemeHelper.applyTheme(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ticket_detail)
        ActivityThemeHelper.applyInsets(this)
        CacheInitializer.initialize(this)

        ticketId = intent?.getIntExtra("v5.ticket.id", -1) ?: -1
        // Calling finish inside onCreate makes Android skip onStart and onResume, so
        // reloadMessages never runs with the views left unbound.
        if (ticketId <= 0) { finish(); return }

        toolbar = findViewById(R.id.toolbar)
        toolbar.setNavigationOnClickListener { finish() }
        toolbar.inflateMenu(R.menu.menu_ticket_detail)
        // action_close leaves the screen and action_close_ticket asks before closing the ticket.
        // Other items return false, so default menu handling still applies.
        toolbar.setOnMenuItemClickListener { item ->
            if (item.itemId == R.id.action_close) {
                finish()
                true
            } else if (item.itemId == R.id.action_close_ticket) {
                AlertDialog.Builder(this).setMessage(R.string.ticket_close_confirm)
                    .setPositiveButton(android.R.string.ok, DialogClickListener(2, this))
                    .setNegativeButton(android.R.string.cancel, null).show()
                true
            } else false
        }

        titleView = findViewById(R.id.detail_title)
        list = findViewById(R.id.recyclerview_messages)
        loadingView = findViewById(R.id.detail_loading)
        messageInput = findViewById(R.id.input_message)
        sendBtn = findViewById(R.id.button_send)
        footerView = findViewById(R.id.detail_footer)
        summary = findViewById(R.id.detail_summary)
        inputRow = findViewById(R.id.input_row)
        closedHint = findViewById(R.id.closed_hint)

        // stackFromEnd fills the list from the bottom, so when the thread is short the latest
        // messages sit next to the input row.
        val layoutManager = LinearLayoutManager(this).apply { stackFromEnd = true }
        list.layoutManager = layoutManager
        list.adapter = adapter
        // With no item animator, a full reload swaps the rows without animations.
        list.itemAnimator = null

        sendBtn.setOnClickListener {
            val text = messageInput.text?.toString().orEmpty().trim()
            // The input is trimmed, so a whitespace-only message is dropped and the field is not
            // cleared. TicketDetailClickListener sends the reply, then clears the field and reloads.
            if (text.isEmpty()) return@setOnClickListener
            TicketDetailClickListener(this, 1).onClick(it)
        }
    }

    override fun onResume() {
        super.onResume()
        reloadMessages()
    }

    fun reloadMessages() {
        // Runs in lifecycleScope, so a load still in flight is cancelled when the activity is
        // destroyed.
        lifecycleScope.launch { TicketDetailLoader(this@TicketDetailActivity).run() }
    }
}
