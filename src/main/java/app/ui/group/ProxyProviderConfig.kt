/*
 * Lists installed apps with icon, label, package name and a checkbox. [selected] is the set of
 * ticked package names passed in. Taps edit that set in place, so whoever holds the same set reads
 * the final choice from it.
 */
package app.ui.group

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.model.AppInfo
import com.github.kr328.clash.R

/**
 * The access control screen's installed apps; a tap ticks or unticks the app's package in
 * [selected].
 */
class ProxyProviderConfig(
    private val context: Context,
    val selected: MutableSet<String>,
) : RecyclerView.Adapter<ProxyProviderConfig.Holder>() {
    var overrides: List<Any?> = emptyList()

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val icon: ImageView = view.findViewById(R.id.app_icon)
        val label: TextView = view.findViewById(R.id.pref_title)
        val packageName: TextView = view.findViewById(R.id.pref_summary)
        val checked: CheckBox = view.findViewById(R.id.app_checked)
    }

    override fun getItemCount() = overrides.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(context).inflate(R.layout.item_app_adv2, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val app = overrides[position] as AppInfo
        holder.icon.setImageDrawable(app.icon)
        holder.label.text = app.label
        holder.packageName.text = app.packageName
        // Set from the set on every bind, because a recycled checkbox would otherwise keep the
        // previous app's tick.
        holder.checked.isChecked = app.packageName in selected
        holder.itemView.setOnClickListener {
            // remove returns false when the package was not ticked, so one call toggles: a ticked
            // package is removed, and an unticked one is added.
            if (!selected.remove(app.packageName)) selected.add(app.packageName)
            holder.checked.isChecked = app.packageName in selected
        }
    }
}
