/*
 * One-argument callback shared by several screens, where index chooses both the behaviour and how
 * receiver and the argument are cast. Index 0 handles a node tap: it checks the lock state, sends
 * analytics and either shows an upsell sheet or returns the selection. Index 1 collapses or
 * expands a country group, and index 2 cancels a continuation. Indexes 3 to 6 turn file clicks
 * into channel events or a detail dialog, and 7 and above handle profile selection and the profile
 * menu. Every branch returns Unit except index 6, which returns whether it sent an event.
 */
package app.adapter

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import app.events.OpenFile
import app.events.OpenDirectory
import app.events.OpenFolder
import app.events.OpenItem
import app.events.OverviewViewModel
import app.events.FileListViewModel
import app.events.ProfileHolder
import app.events.ProfileSelected
import app.events.ShowFile
import app.databinding.FileDetailBinding
import app.databinding.ProfileMenuBinding
import app.coroutine3.StatusHolder
import app.model.FileEntry
import app.model.FileItem
import app.model.FolderItem
import app.model.RegularFile
import app.proxy.NodeEntry
import app.api.UserRepository
import app.runner.ReflectHelper
import com.github.kr328.clash.feature.nodes.NodeSelectionActivity
import com.github.kr328.clash.service.model.Profile
import io.analytics.Analytics
import java.util.Locale
import kotlinx.coroutines.CancellableContinuation

class NodeSelectionHandler(
    private val index: Int,
    private val receiver: Any,
) : Function1<Any?, Any?> {
    override fun invoke(o1: Any?): Any {
        return when (index) {
            0 -> {
                val entry = o1 as NodeEntry
                val receiver = this.receiver as NodeSelectionActivity
                val lockState = entry.lockState
                val region = entry.region
                val tier = entry.tier
                val proxyName = entry.proxyName
                // Only nodes in lock state 1 can be picked; any other state opens the upsell sheet.
                if (lockState != 1) {
                    // Tier names are lowercased with Locale.ROOT so analytics values do not depend
                    // on the device language; a tier named VIP always becomes vip.
                    val tierName = UserRepository.getUserTier().name
                    val locale = Locale.ROOT
                    val tierLower = tierName.lowercase(locale)
                    val tierUserParam = Pair("tier_user", tierLower)
                    val tierNodeParam = Pair("tier_node", tier)
                    val countryCode = entry.countryCode
                    // A missing country code is sent as an empty string in every event, never as
                    // null.
                    val countryParam = Pair("country_code", countryCode ?: "")
                    // The id is sent as text, so node 42 is reported as "42".
                    val nodeIdValue = "${entry.id}"
                    Analytics.track(
                        "node_lock_click",
                        mapOf(tierUserParam, tierNodeParam, countryParam, Pair("node_id", nodeIdValue))
                    )
                    val sourceParam = Pair("source", "lock_node")
                    Analytics.track(
                        "upsell_sheet_show",
                        mapOf(sourceParam, Pair("node_country", countryCode ?: ""))
                    )
                    val proxyParam = Pair("proxy_name", proxyName)
                    val regionParam = Pair("region", region)
                    val tierUserParam2 = Pair("tier_user", tierLower)
                    val tierNodeParam2 = Pair("tier_node", tier)
                    // lock_state carries the name ReflectHelper gives the lock state, lowercased
                    // with the same root locale.
                    val lockValue = ReflectHelper.lockStateName(lockState).lowercase(locale)
                    Analytics.track(
                        "node_click_upsell",
                        mapOf(proxyParam, regionParam, tierUserParam2, tierNodeParam2, Pair("lock_state", lockValue))
                    )
                    // The upsell sheet receives the node's display name and country code (empty if
                    // missing) through its arguments bundle, and is shown under the tag "upsell".
                    val sheet = NodeLockSheet()
                    val args = Bundle()
                    args.putString("node_name", entry.displayName)
                    args.putString("node_country", countryCode ?: "")
                    sheet.setArguments(args)
                    sheet.show(receiver.supportFragmentManager, "upsell")
                } else {
                    // Users who are not VIP can still pick an unlocked node. They only cause one
                    // extra node_click_upsell event before the selection goes ahead.
                    if (!UserRepository.isVip()) {
                        val proxyParam = Pair("proxy_name", proxyName)
                        val regionParam = Pair("region", region)
                        val tierName = UserRepository.getUserTier().name
                        val locale = Locale.ROOT
                        val tierLower = tierName.lowercase(locale)
                        val tierUserParam = Pair("tier_user", tierLower)
                        val tierNodeParam = Pair("tier_node", tier)
                        val lockValue = ReflectHelper.lockStateName(lockState).lowercase(locale)
                        Analytics.track(
                            "node_click_upsell",
                            mapOf(proxyParam, regionParam, tierUserParam, tierNodeParam, Pair("lock_state", lockValue))
                        )
                    }
                    // -1 is Activity.RESULT_OK: the caller receives the chosen proxy name under
                    // selected_proxy, and finish then closes the picker.
                    receiver.setResult(-1, Intent().putExtra("selected_proxy", proxyName))
                    receiver.finish()
                }
                Unit
            }
            1 -> {
                val name = o1 as String
                val receiver = this.receiver as NodeSelectionActivity
                // This toggles membership. add returns false when the country is already
                // collapsed, so a second tap removes it and expands the group again.
                val set = receiver.collapsedCountries
                if (!set.add(name)) {
                    set.remove(name)
                }
                // The list is redrawn after every toggle so its visible rows follow the updated
                // set.
                receiver.updateNodeList()
                Unit
            }
            2 -> {
                val e = o1 as Throwable
                (this.receiver as CancellableContinuation<*>).cancel(e)
                Unit
            }
            3 -> {
                val f = o1 as FileEntry
                val receiver = this.receiver as OverviewViewModel
                val isDirectory = f.isDirectory
                val channel = receiver.channel
                // Directories and files are sent as different event types, so whoever collects the
                // channel can tell them apart.
                if (isDirectory) {
                    // trySend does not suspend, and its result is ignored, so an event the channel
                    // cannot take at that moment is not delivered.
                    channel.trySend(OpenDirectory(f))
                } else {
                    channel.trySend(OpenFile(f))
                }
                Unit
            }
            4 -> {
                return showProxyDialog(o1)
            }
            5 -> {
                val item = o1 as FileItem
                val receiver = this.receiver as FileListViewModel
                // Folders get their own event type; all other items, including regular files, are
                // sent as OpenItem.
                val isFolder = item is FolderItem
                val channel = receiver.channel
                if (isFolder) {
                    channel.trySend(OpenFolder(item as FolderItem))
                } else {
                    channel.trySend(OpenItem(item))
                }
                Unit
            }
            6 -> {
                val item = o1 as FileItem
                val receiver = this.receiver as FileListViewModel
                // Only regular files send a ShowFile event and return true; any other item returns
                // false and sends nothing.
                if (item is RegularFile) {
                    receiver.channel.trySend(ShowFile(item))
                    return true
                }
                return false
            }
            7 -> {
                val profile = o1 as Profile
                (this.receiver as ProfileHolder).channel.trySend(ProfileSelected(profile))
                Unit
            }
            else -> {
                val profile = o1 as Profile
                val receiver = this.receiver as ProfileHolder
                // The profile menu is a StatusHolder dialog whose binding gets the holder, the
                // dialog and the profile, so the layout can refer to all three.
                val dialog = StatusHolder(receiver.context)
                val inflater = LayoutInflater.from(receiver.context)
                val window = dialog.getWindow()
                // The decor view, if the window has one, is passed only as the parent for layout
                // parameters. attachToParent is false, and setContentView attaches the root
                // afterwards.
                val parent = window?.getDecorView() as ViewGroup?
                val binding = DataBindingUtil.inflate<ProfileMenuBinding>(inflater, 2131492967, parent, false)
                binding.setViewModel(receiver)
                binding.setDialog(dialog)
                binding.setProfile(profile)
                dialog.setContentView(binding.getRoot())
                dialog.show()
                Unit
            }
        }
    }

    /**
     * Builds and shows a file detail dialog for a FileEntry, binding the view model, the dialog,
     * the file and the title and message from the view model's sheet. Unlike the profile menu, it
     * inflates with no parent. It always returns Unit.
     */
    private fun showProxyDialog(o1: Any?): Any {
        val item = o1 as FileEntry
        val receiver = this.receiver as OverviewViewModel
        val dialog = StatusHolder(receiver.context)
        val inflater = LayoutInflater.from(receiver.context)
        val binding = DataBindingUtil.inflate<FileDetailBinding>(inflater, 2131492964, null, false)
        binding.setViewModel(receiver)
        binding.setDialog(dialog)
        binding.setFile(item)
        binding.setTitle(receiver.sheet.title)
        binding.setMessage(receiver.sheet.message)
        dialog.setContentView(binding.getRoot())
        dialog.show()
        return Unit
    }
}
