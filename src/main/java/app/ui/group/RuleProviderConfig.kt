/*
 * Shows log messages through data binding, with one LogItemBinding per row inflated from
 * item_log_adv2. Elements of overrides must be LogMessage, or binding throws ClassCastException.
 */
package app.ui.group

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.databinding.LogItemBinding
import com.github.kr328.clash.R
import com.github.kr328.clash.core.model.LogMessage

/**
 * The lines of a log capture, each shown by a [LogItemBinding].
 */
class RuleProviderConfig(private val context: Context) : RecyclerView.Adapter<RuleProviderConfig.Holder>() {
    var overrides: List<Any?> = emptyList()

    class Holder(val binding: LogItemBinding) : RecyclerView.ViewHolder(binding.root)

    override fun getItemCount() = overrides.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LogItemBinding(LayoutInflater.from(context).inflate(R.layout.item_log_adv2, parent, false)))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.binding.message = overrides[position] as LogMessage
        // Marks every binding expression dirty, and executePendingBindings then applies the new
        // message immediately instead of on the next frame, so a recycled row does not briefly
        // show its old line.
        holder.binding.invalidateAll()
        holder.binding.executePendingBindings()
    }
}
