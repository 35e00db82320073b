/*
 * Outer list adapter in which every row hosts a nested RecyclerView whose adapter is one
 * ProxyGroup. Row views are built in code, share one recycled-view pool, and take their top and
 * bottom padding from the host's insets, which an insets listener keeps current. The attached
 * RecyclerView is remembered between attach and detach so that invalidateVisibleGroup can redraw
 * the children of the group at the position the layout manager reports. reloadGroup builds new
 * item states off the main thread, then applies them to the group and redraws on the main thread.
 */
package app.ui.group

import K0.B_2
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.background.ContainerLayout
import app.functions.AppUtils
import app.functions.LastItemScrollListener
import app.functions.PaddingInsetsCallback
import app.home.ActivityHolder
import app.home.GroupHolder
import app.model.ItemState
import app.model.ProxyState
import app.overview.OverviewState
import app.pool.SharedPools
import app.qr.result.ResultAction
import app.text.ScrollCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ProxyGroupAdapter(
    private val host: OverviewState,
    private val activityHolder: ActivityHolder,
    private val groups: ArrayList<ProxyGroup>,
    private val listener: ResultAction
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var recyclerView: RecyclerView? = null
    /**
     * A single pool is shared by all nested lists, so item views can be reused across groups.
     */
    private val sharedPools = SharedPools().also {
        it.holder = activityHolder
        it.pool = RecyclerView.RecycledViewPool()
    }
    /**
     * Sized once at construction, so positions are valid only up to the initial group count.
     */
    private val itemStates = List(this.groups.size) { ItemState() }

    override fun getItemCount(): Int {
        return groups.size
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = recyclerView
        recyclerView.isFocusable = false
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val groupHolder = holder as GroupHolder
        val group = groups[position]
        // Binding always resets the row's expanded flag.
        itemStates[position].expanded = false
        val recyclerView = groupHolder.recyclerView
        // The tag records which group position this nested list currently shows.
        recyclerView.tag = position
        // Passing false keeps the existing item views instead of recycling them all when the
        // adapter changes.
        recyclerView.swapAdapter(group, false)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val context = sharedPools.holder.activity
        val frame = ContainerLayout(context)
        frame.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        val recyclerView = RecyclerView(context, null)
        recyclerView.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        frame.addView(recyclerView)
        val layoutManager = GridLayoutManager()
        layoutManager.K = B_2(1)
        recyclerView.layoutManager = layoutManager
        recyclerView.setRecycledViewPool(sharedPools.pool)
        // Turning off clipToPadding lets items draw into the padded areas while scrolling.
        recyclerView.clipToPadding = false
        val groupHolder = GroupHolder(recyclerView, frame)
        // The frame's tag holds the holder, so invalidateVisibleGroup can get from a row view back
        // to its nested list.
        frame.tag = groupHolder

        val baseInset = AppUtils.getDimensionPixelSize2(activityHolder.activity, R.dimen.tw)
        // The top padding is the sum of two dimension resources, plus the current top inset below.
        val toolbarInset =
            AppUtils.getDimensionPixelSize2(activityHolder.activity, R.dimen.sq) + baseInset
        val logRecycler = groupHolder.recyclerView
        host.addInsetsListener(
            PaddingInsetsCallback(
                host,
                toolbarInset,
                logRecycler
            )
        )
        val insets = host.insets
        // Padding is also set at once from the host's current insets.
        logRecycler.setPaddingRelative(
            0,
            toolbarInset + insets.top,
            0,
            insets.bottom
        )
        logRecycler.h(
            LastItemScrollListener(
                ScrollCallback(4, this),
                logRecycler
            )
        )
        return groupHolder
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = null
    }

    fun invalidateVisibleGroup() {
        val recyclerView = this.recyclerView ?: return
        val layoutManager = recyclerView.layoutManager
        // Any layout manager that is not a LinearLayoutManager raises an exception.
        if (layoutManager !is LinearLayoutManager) {
            throw UnsupportedOperationException("unsupported manager: $layoutManager")
        }
        val linearLayoutManager = layoutManager
        val position = linearLayoutManager.J0()
        // Returns without effect when no view exists for that position.
        val view = linearLayoutManager.q(position) ?: return
        val holder = view.tag as GroupHolder
        val groupRecyclerView = holder.recyclerView
        var i = 0
        while (i < groupRecyclerView.childCount) {
            val child = groupRecyclerView.getChildAt(i) ?: throw IndexOutOfBoundsException()
            // postInvalidate only schedules a redraw and may be called from any thread.
            child.postInvalidate()
            i++
        }
    }

    /**
     * Sets testing on every state of the group and refreshes its whole list; an out-of-range
     * position does nothing.
     */
    fun setGroupExpanded(position: Int, expanded: Boolean) {
        val group = groups.getOrNull(position) ?: return
        for (state in group.states) {
            state.testing = expanded
        }
        group.notifyDataSetChanged()
    }

    suspend fun reloadGroup(
        index: Int,
        profiles: List<*>,
        expanded: Boolean,
        state: ProxyState,
        statsEnabled: Map<String, Boolean>
    ) {
        // The new states are built on Dispatchers.Default, with GroupStatesLoader passed as the
        // block and its result cast to a list.
        val list = withContext(
            Dispatchers.Default,
            GroupStatesLoader(profiles, statsEnabled, this, state)
        ) as List<*>
        // Changes to the group and the redraw run on the main thread, which view adapters require.
        withContext(Dispatchers.Main) {
            val group = groups[index]
            group.expanded = expanded
            AppUtils.checkAndSync<Any?>(
                group,
                group::states,
                list,
                false
            )
            invalidateVisibleGroup()
        }
    }
}
