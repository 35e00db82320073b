/*
 * Adapts a list of log files to preference-style rows. Each row shows the file's date, formatted
 * by StringSplitter, as its title and the file name as its summary, and a tap hands that file to
 * onItemClick.
 */
package app.ui.group

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.functions.StringSplitter
import app.model.LogFile
import com.github.kr328.clash.R

/**
 * The logs screen's list of captured log files, newest first as given; a tapped file goes to
 * [onItemClick].
 */
class GeodataConfig(
    private val context: Context,
    val onItemClick: (LogFile) -> Unit,
) : RecyclerView.Adapter<GeodataConfig.Holder>() {
    /**
     * Elements are held as Any? and cast to LogFile on bind, so any other type throws
     * ClassCastException when its row is drawn. Setting this does not notify the adapter.
     */
    var overrides: List<Any?> = emptyList()

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.pref_title)
        val summary: TextView = view.findViewById(R.id.pref_summary)
    }

    override fun getItemCount() = overrides.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(context).inflate(R.layout.item_preference_adv2, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val file = overrides[position] as LogFile
        holder.title.text = StringSplitter.formatDate(file.date, context, true)
        holder.summary.text = file.fileName
        holder.itemView.setOnClickListener { onItemClick(file) }
    }
}
