/*
 * Lists the user's orders, with status chips that narrow the list, and themes the screen from the
 * stored theme mode. onCreate applies the night mode before super.onCreate, gives the system bars
 * the transparent color, binds the views and hands chip changes to PreviewCallback. Each onResume
 * shows the loading bar and launches OrdersLoader. refreshOrders filters the orders field by
 * selectedStatuses, submits the result to the adapter and picks the empty-state texts.
 */
package com.github.kr328.clash.feature.order

import app.analytics.CacheInitializer
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.chip.ChipGroup
import app.common.ActivityThemeHelper
import app.common.ContextColors
import com.github.kr328.clash.R
import app.functions.ClickHandler
import app.functions.UiActionHandler
import kotlinx.coroutines.launch
import app.model.Order
import app.model.OrderStatus
import app.model.ThemeMode
import app.order.ui.OrdersLoader
import app.order.ui.PlanAdapter
import app.runner.PreviewCallback
import app.settings.AccessControlSettings

class OrdersActivity : AppCompatActivity() {

    companion object {
        const val DEFAULT_FLAGS = 0
    }

    /**
     * Created on first use, which is the theme lookup at the start of onCreate.
     */
    val settings by lazy { AccessControlSettings(this) }

    val orderAdapter = PlanAdapter(UiActionHandler(3, this))

    /**
     * The full, unfiltered list; refreshOrders only reads it and never changes it.
     */
    var orders: List<Order> = emptyList()
    /**
     * null means no filter, so every order is shown; a set keeps only the orders whose status is
     * in it.
     */
    var selectedStatuses: Set<OrderStatus>? = null

    lateinit var list: RecyclerView
    lateinit var empty: View
    lateinit var emptyTitle: TextView
    lateinit var emptySubtitle: TextView
    lateinit var loading: ProgressBar
    lateinit var chips: ChipGroup

    override fun onCreate(savedInstanceState: Bundle?) {
        // The when has no else, so it has to cover every ThemeMode, and a new mode must be mapped
        // here.
        val nightMode = when (settings.mode) {
            ThemeMode.ForceDark -> androidx.appcompat.app.AppCompatDelegate.MODE_NIGHT_YES
            ThemeMode.ForceLight -> androidx.appcompat.app.AppCompatDelegate.MODE_NIGHT_NO
            ThemeMode.Auto -> androidx.appcompat.app.AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
        }

        // Only change the global night mode when it differs
        if (AppCompatDelegate.getDefaultNightMode() != nightMode) {
            // The default night mode applies to all AppCompat activities, and setting it before
            // super.onCreate lets this activity start in that mode.
            AppCompatDelegate.setDefaultNightMode(nightMode)
        }

        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_orders)
        ActivityThemeHelper.applyWindowTheme(this, settings.mode == ThemeMode.ForceLight)

         // The status and navigation bars both get the transparent color resource.
         val statusBarColor = ContextColors.getColor(this, R.color.transparent)
         window.statusBarColor = statusBarColor
         window.navigationBarColor = statusBarColor

        CacheInitializer.initialize(this)

        findViewById<View>(R.id.back).apply {
            setOnClickListener(ClickHandler(6, this@OrdersActivity))
        }

        list = findViewById(R.id.order_list)
        empty = findViewById(R.id.empty_state)
        emptyTitle = findViewById(R.id.empty_title)
        emptySubtitle = findViewById(R.id.empty_subtitle)
        loading = findViewById(R.id.loading)
        chips = findViewById(R.id.status_chips)

        list.layoutManager = LinearLayoutManager(this)
        list.adapter = orderAdapter
        // With no item animator, list changes are not animated.
        list.itemAnimator = null

        chips.setOnCheckedChangeListener(PreviewCallback(3, this@OrdersActivity))
    }

    override fun onResume() {
        super.onResume()
        loading.visibility = View.VISIBLE
        // Hidden while loading, because refreshOrders shows the empty view only once the loading
        // bar is GONE.
        empty.visibility = View.GONE

        lifecycleScope.launch { OrdersLoader(this@OrdersActivity).load() }
    }

    // Shows the orders matching the selected statuses and the fitting empty-state texts
    fun refreshOrders() {
        val selected = selectedStatuses
        val filtered = if (selected != null) {
            // For example, statuses {Done} over orders Pending, Done, Done keeps the two Done
            // orders.
            orders.filter { it.status in selected }
        } else {
            orders
        }

        orderAdapter.differ.submitList(filtered, null)

        // Matched by set equality, so element order does not matter; a subset such as {Pending}
        // alone, or null, falls through to the generic texts.
        val (title, subtitle) = when (selectedStatuses) {
            setOf(OrderStatus.Pending, OrderStatus.Processing) ->
                getString(R.string.orders_empty_pending_title) to getString(R.string.orders_empty_pending_description)
            setOf(OrderStatus.Done) ->
                getString(R.string.orders_empty_completed_title) to getString(R.string.orders_empty_completed_description)
            setOf(OrderStatus.Cancelled, OrderStatus.Closed) ->
                getString(R.string.orders_empty_cancelled_title) to getString(R.string.orders_empty_cancelled_description)
            else ->
                getString(R.string.orders_empty_title) to getString(R.string.orders_empty_subtitle)
        }
        emptyTitle.text = title
        emptySubtitle.text = subtitle
        // The empty view appears only when nothing matches and loading is GONE; while the bar
        // shows, an empty list keeps it hidden.
        empty.visibility = if (filtered.isEmpty() && loading.visibility == View.GONE) View.VISIBLE else View.GONE
    }
}
