/*
 * Lists the user's support tickets, with status chips to narrow the list and a button to open a
 * new ticket. items holds the full list and selectedFilter the chosen status, and applyFilter
 * derives what the adapter shows from both; the chip listener calls it after each change. onResume
 * shows the spinner and launches TicketsLoader, so the list reloads every time the screen returns,
 * including after a new ticket is sent.
 */
package com.github.kr328.clash.feature.ticket

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.analytics.CacheInitializer
import app.common.ActivityThemeHelper
import app.model.Ticket
import app.model.TicketStatus
import com.github.kr328.clash.R
import ticket.TicketsAdapter
import app.ticket.TicketsLoader
import com.google.android.material.chip.ChipGroup
import com.google.android.material.floatingactionbutton.FloatingActionButton
import androidx.appcompat.app.AppCompatActivity
import kotlinx.coroutines.launch

class TicketsActivity : AppCompatActivity() {

    lateinit var list: RecyclerView
    lateinit var empty: View
    lateinit var loading: ProgressBar
    lateinit var chips: ChipGroup
    lateinit var fab: FloatingActionButton

    val adapter = TicketsAdapter { model: Ticket ->
        onTicketClick(model)
    }

    /**
     * The unfiltered tickets; changing this list does not update the screen until applyFilter
     * runs.
     */
    var items: List<Ticket> = emptyList()
    /**
     * null means no filter, so every ticket in items is shown.
     */
    var selectedFilter: TicketStatus? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        ActivityThemeHelper.applyTheme(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tickets)
        ActivityThemeHelper.applyInsets(this)
        CacheInitializer.initialize(this)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.setNavigationOnClickListener { finish() }

        list = findViewById(R.id.recyclerview)
        empty = findViewById(R.id.empty)
        loading = findViewById(R.id.loading)
        chips = findViewById(R.id.chip_group_status)
        fab = findViewById(R.id.fab_create)

        list.layoutManager = LinearLayoutManager(this)
        list.adapter = adapter
        list.itemAnimator = null

        // The panel knows two states: an open ticket is Pending and a resolved one Closed.
        // Reads checkedChipId rather than the callback arguments. When no chip is checked, the id
        // matches none of the branches and falls to else, which shows all tickets.
        chips.setOnCheckedChangeListener { _: ChipGroup, _: Int ->
            selectedFilter = when (chips.checkedChipId) {
                R.id.chip_all -> null
                R.id.chip_open -> TicketStatus.Pending
                R.id.chip_pending -> TicketStatus.Pending
                R.id.chip_resolved -> TicketStatus.Closed
                R.id.chip_closed -> TicketStatus.Closed
                else -> null
            }
            applyFilter()
        }

        fab.setOnClickListener {
            startActivity(Intent(this, NewTicketActivity::class.java))
        }
    }

    override fun onResume() {
        super.onResume()
        // The empty view is hidden while loading, and applyFilter shows it only once loading is
        // GONE, so an empty list does not flash during a reload.
        loading.visibility = View.VISIBLE
        empty.visibility = View.GONE
        lifecycleScope.launch { TicketsLoader(this@TicketsActivity).run() }
    }

    private fun onTicketClick(model: Ticket) {
        startActivity(
            Intent(this, TicketDetailActivity::class.java).apply {
                // TicketDetailActivity finishes at once unless this id is above zero.
                putExtra("v5.ticket.id", model.id)
                putExtra("v5.ticket.subject", model.subject)
            }
        )
    }

    fun applyFilter() {
        // For example, with three tickets of which one is Closed and the filter set to Closed, one
        // ticket is submitted; with a null filter, all three are.
        val filtered = selectedFilter?.let { f -> items.filter { it.status == f } } ?: items
        // The null second argument means no callback runs once the diff is applied.
        adapter.differ.submitList(filtered, null)
        empty.visibility = if (filtered.isEmpty() && loading.visibility == View.GONE) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }
}
