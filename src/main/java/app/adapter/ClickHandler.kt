/*
 * Routes a click to a stored target chosen by a numeric action code. Each branch casts target and
 * item to the types it expects, then calls a handler, a callback or an activity start.
 * ProviderListAdapter creates one instance per bind and sets it as the row's OnClickListener, so
 * both values are fixed when the row is bound. The casts are unchecked until the click, so a
 * mismatched pair throws ClassCastException only then.
 */
package app.adapter

import android.content.Intent
import android.net.Uri
import android.view.View
import app.common.IntentExtras
import app.common.IntentFactory
import app.ui.account.PlanViewHolder as DeviceViewHolder
import app.model.Device
import app.model.LogFile
import app.model.Notice
import app.model.Order
import app.model.ProxyGroupItem
import app.model.Ticket
import app.notice.NoticeViewHolder
import app.order.OrderViewHolder
import app.events.Edit as EditProfile
import app.events.ProfileHolder
import app.proxy.CountryHeader
import app.proxy.NodeEntry
import guide.RomGuideDialog
import app.autostart.AutoStartInfo as RomGuideItems
import app.ticket.TicketViewHolder
import app.ui.group.GeodataConfig
import app.ui.group.GroupAdapter
import app.ui.group.ProxyAdapter
import app.ui.group.ProxyGroupConfig
import com.github.kr328.clash.advanced.ProfilesActivity
import com.github.kr328.clash.advanced.PropertiesActivity
import com.github.kr328.clash.feature.settings.AdvancedActivity
import com.github.kr328.clash.service.model.Profile
import java.util.UUID

class ClickHandler : View.OnClickListener {
    val action: Int
    val target: Any?
    val item: Any?

    override fun onClick(view: View) {
        when (this.action) {
            // Country header rows pass only the country code on to the function target.
            0 -> {
                val header = this.item as CountryHeader
                (this.target as (String) -> Unit).invoke(header.countryCode)
            }
            1 -> {
                (this.target as (NodeEntry) -> Unit).invoke(this.item as NodeEntry)
            }
            2 -> {
                val holder = this.target as NoticeViewHolder
                val notice = this.item as Notice
                holder.onItemClick.invoke(notice)
            }
            3 -> {
                val holder = this.target as OrderViewHolder
                val order = this.item as Order
                holder.onItemClick.invoke(order)
            }
            // Device rows invoke the holder's adapter function, not an onItemClick as the notice,
            // order and ticket holders do.
            4 -> {
                val holder = this.target as DeviceViewHolder
                val device = this.item as Device
                holder.adapter.invoke(device)
            }
            5 -> {
                val activity = this.target as AdvancedActivity
                // The item is an activity class, started with an explicit intent from the target
                // activity.
                val activityClass = this.item as Class<*>
                activity.startActivity(Intent(activity, activityClass))
            }
            6 -> {
                val holder = this.target as TicketViewHolder
                val ticket = this.item as Ticket
                holder.onItemClick.invoke(ticket)
            }
            7 -> {
                val dialog = this.target as RomGuideDialog
                val context = dialog.requireContext()
                val components = (this.item as RomGuideItems).components
                // ROM-specific components come first in the list, so they win over the two generic
                // fallbacks.
                val intents = components.map { Intent().setComponent(it).addFlags(268435456) }
                val fallbacks = listOf(
                    Intent("android.settings.IGNORE_BATTERY_OPTIMIZATION_SETTINGS"),
                    Intent("android.settings.APPLICATION_DETAILS_SETTINGS")
                        .setData(Uri.parse("package:" + context.packageName))
                )
                // Open the first screen that resolves, else the main settings screen
                val settingsIntent = (intents + fallbacks)
                    .firstOrNull { it.resolveActivity(context.packageManager) != null }
                    ?: Intent("android.settings.SETTINGS")
                // A component can resolve and still fail to start. Any throw is caught and the
                // general settings screen is opened instead.
                val failure = runCatching {
                    dialog.startActivity(settingsIntent)
                }.exceptionOrNull()
                if (failure != null) {
                    dialog.startActivity(Intent("android.settings.SETTINGS"))
                }
                // The shown-at time is stored and the dialog dismissed only after a start returns.
                // If the retry also throws, onClick leaves before either happens.
                dialog.requireContext().getSharedPreferences("v6_rom_guide", 0).edit()
                    .putLong("KEY_ROM_GUIDE_SHOWN_AT", System.currentTimeMillis()).apply()
                dialog.dismiss()
            }
            8 -> {
                val intent = IntentFactory.create(PropertiesActivity::class)
                // The profile UUID travels as an intent extra written by IntentExtras.
                IntentExtras.putUuid(intent, this.item as UUID)
                (this.target as ProfilesActivity).startActivity(intent)
            }
            9 -> {
                val holder = this.target as ProfileHolder
                val profile = this.item as Profile
                holder.request(EditProfile(profile))
            }
            10 -> {
                val adapter = this.target as GroupAdapter
                // Removes by equality, so only the first equal element goes. An item that is
                // already gone gives index -1 and is ignored, so a repeated click cannot remove a
                // neighbour.
                val index = (adapter.items as ArrayList<Any?>).indexOf(this.item)
                if (index >= 0) {
                    (adapter.items as ArrayList<Any?>).removeAt(index)
                    // Notifying a one-row removal at that index lets RecyclerView update just that
                    // row instead of the whole list.
                    adapter.notifyItemRangeRemoved(index, 1)
                }
            }
            11 -> {
                val adapter = this.target as ProxyAdapter
                // Same removal as code 10, but the item must be a Pair.
                val index = adapter.items.indexOf(this.item as Pair<*, *>)
                if (index >= 0) {
                    adapter.items.removeAt(index)
                    adapter.notifyItemRangeRemoved(index, 1)
                }
            }
            // Code 12 hands a LogFile to GeodataConfig. Every other code, negative ones included,
            // reaches the final branch, which expects a ProxyGroupConfig and a ProxyGroupItem.
            12 -> {
                (this.target as GeodataConfig).onItemClick.invoke(this.item as LogFile)
            }
            else -> {
                (this.target as ProxyGroupConfig).onItemClick.invoke(this.item as ProxyGroupItem)
            }
        }
    }

    /**
     * Arguments come as target, action, item, which differs from the field order;
     * ProviderListAdapter calls ClickHandler(callback, 0, header).
     */
    constructor(target: Any?, action: Int, item: Any?) {
        this.action = action
        this.target = target
        this.item = item
    }
}
