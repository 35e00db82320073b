/*
 * Shows a mutable list of arbitrary entries as single-line rows, using each entry's toString.
 * Every row gets a ClickHandler of kind 10 that carries the entry itself.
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
 * The entries of an edited list, one row each; a tapped row is removed (ClickHandler kind 10).
 */
class GroupAdapter(private val context: Context, val items: ArrayList<Any?>) : RecyclerView.Adapter<GroupAdapter.Holder>() {
    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.pref_title)
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(context).inflate(R.layout.item_preference_adv2, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        holder.title.text = item.toString()
        // A new listener is made on every bind and carries the entry rather than the position, so
        // a recycled row never keeps the previous entry's handler.
        holder.itemView.setOnClickListener(ClickHandler(this, 10, item))
    }
}
