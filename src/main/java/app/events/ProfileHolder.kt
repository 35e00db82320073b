/*
 * Lists profiles in a RecyclerView under an activity bar and sends the user's choices as requests
 * on the inherited channel, typed Any so that ProfileAction values and profile requests share it.
 * patchProfiles stamps the current time into the shared ProfileState and then passes the new list
 * to AppUtils.syncProfiles, keyed by each profile's uuid. Rows bind to that state and to their
 * profile: a tap selects the profile, and a long press opens showMenu. The menu binding gets this
 * holder as its presenter, along with its dialog and profile.
 */
package app.events

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import app.coroutine3.StatusHolder
import app.databinding.ProfileItemBinding2
import app.databinding.ProfileMenuActionsBinding
import app.functions.AppUtils
import app.state.ProfileState
import com.github.kr328.clash.R
import com.github.kr328.clash.design.view.ActivityBarLayout
import com.github.kr328.clash.service.model.Profile

/**
 * The profiles screen: the list of profiles (ProfileItemBinding2) and each one's menu
 * (ProfileMenuActionsBinding). Requests: [ProfileAction.FAB] for a new profile, [ProfileSelected],
 * and the menu's [ImportProfile], [Edit], [BrowseFiles], [Duplicate] and [Delete].
 */
class ProfileHolder(context: Context) : OverviewViewModel<Any>(context) {
    class Binding(val content: View) {
        val bar: ActivityBarLayout = content.findViewById(R.id.profiles_bar)
        val list: RecyclerView = content.findViewById(R.id.profiles_list)
        val create: Button = content.findViewById(R.id.profiles_new)
    }

    val binding = Binding(LayoutInflater.from(context).inflate(R.layout.design_profiles_adv1, null, false))

    override val root: View
        get() = binding.content

    /** The time the rows' "updated ... ago" counts from. */
    val state = ProfileState()

    private val adapter = Adapter()

    init {
        AppUtils.bindActivityBar(binding.bar, context)
        AppUtils.setupRecyclerView(binding.list, context, adapter)
        AppUtils.attachActivityBarScroll(binding.list, binding.bar)
        // The new-profile button sends FAB, the same request as the bar's floating action.
        binding.create.setOnClickListener { request(ProfileAction.FAB) }
    }

    suspend fun patchProfiles(profiles: List<Profile>) {
        // The time is stamped before syncing, so rows rebound by the sync show "updated ... ago"
        // measured from now.
        state.currentTime = System.currentTimeMillis()
        // uuid is the key that matches old rows to new ones, so two profiles that share a uuid
        // would be treated as one row.
        AppUtils.syncProfiles(adapter, adapter::profiles, profiles) { it.uuid }
    }

    fun showMenu(profile: Profile) {
        val dialog = StatusHolder(context)
        val menu = ProfileMenuActionsBinding(LayoutInflater.from(context).inflate(R.layout.dialog_profile_menu_adv1, null, false))
        menu.presenter = this
        // The menu binding receives the dialog so its actions can close it.
        menu.setDialog(dialog)
        menu.setProfile(profile)
        menu.getRoot().findViewById<View>(R.id.profile_menu_files).apply {
            // The files entry is shown only for imported profiles; for the others it is GONE and
            // takes no space.
            visibility = if (profile.imported) View.VISIBLE else View.GONE
            setOnClickListener {
                request(BrowseFiles(profile))
                // The request is queued before the menu closes; the channel is unlimited, so
                // sending never waits.
                dialog.dismiss()
            }
        }
        dialog.setContentView(menu.getRoot())
        dialog.show()
    }

    private class Holder(val binding: ProfileItemBinding2) : RecyclerView.ViewHolder(binding.getRoot())

    private inner class Adapter : RecyclerView.Adapter<Holder>() {
        var profiles: List<Profile> = emptyList()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            Holder(ProfileItemBinding2(LayoutInflater.from(parent.context).inflate(R.layout.item_profile_adv1, parent, false)))

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val profile = profiles[position]
            holder.binding.profile = profile
            holder.binding.state = state
            holder.binding.setSelectListener { request(ProfileSelected(profile)) }
            // A long press opens the menu for this row's profile, and a tap sends ProfileSelected.
            holder.binding.setLongClickListener { showMenu(profile) }
            // Applying the bindings at once keeps a recycled row from showing its old profile.
            holder.binding.invalidateAll()
            holder.binding.executePendingBindings()
        }

        override fun getItemCount() = profiles.size
    }
}
