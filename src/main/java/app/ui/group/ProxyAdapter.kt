/*
 * Shows a list of string pairs as two-line rows, with the first as the title and the second as the
 * summary. Each row's click goes to a ClickHandler of kind 11 holding that pair.
 */
package app.ui.group

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.adapter.ClickHandler
import com.github.kr328.clash.R

/**
 * The pairs of an edited map, key over value; a tapped row is removed (ClickHandler kind 11).
 */
class ProxyAdapter(private val context: Context, val items: ArrayList<Pair<String, String>>) : RecyclerView.Adapter<ProxyAdapter.Holder>() {
    /**
     * Uses the same item_preference_adv2 layout as GroupAdapter, which sets only the title there.
     */
    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val key: TextView = view.findViewById(R.id.pref_title)
        val value: TextView = view.findViewById(R.id.pref_summary)
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(context).inflate(R.layout.item_preference_adv2, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        holder.key.text = item.first
        holder.value.text = item.second
        // The listener is replaced on each bind, so a recycled row always carries the pair it now
        // shows.
        holder.itemView.setOnClickListener(ClickHandler(this, 11, item))
    }
}
