/*
 * Shows a profile folder's files in a RecyclerView under an activity bar, and turns taps into
 * FileRequest values sent on the inherited request channel. swapFiles stamps the current time into
 * state and then passes the new list to AppUtils.checkAndSync together with the adapter's files
 * property. Every bound row reads its FileEntry and that one shared state. A file's menu comes
 * from showMenu, and requestName asks for a new name in a dialog prefilled with the current one.
 */
package app.events

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.common.ConfirmDialogs
import app.databinding.ProfileCardBinding
import app.functions.AppUtils
import app.model.FileEntry
import app.state.ProfileState
import com.github.kr328.clash.R
import com.github.kr328.clash.design.view.ActivityBarLayout
import com.google.android.material.dialog.MaterialAlertDialogBuilder

/**
 * The files screen: the files of a profile's folder (ProfileCardBinding). Requests: [OpenDirectory]
 * and [OpenFile] by a tap, [RenameFile] and [DeleteFile] from a file's menu.
 */
class FilesDesign(context: Context) : OverviewViewModel<FileRequest>(context) {
    class Binding(val content: View) {
        val bar: ActivityBarLayout = content.findViewById(R.id.files_bar)
        val list: RecyclerView = content.findViewById(R.id.files_list)
    }

    /**
     * This is inflated with no parent, so the activity attaches root itself.
     */
    val binding = Binding(LayoutInflater.from(context).inflate(R.layout.design_files_adv1, null, false))

    override val root: View
        get() = binding.content

    /** The time the rows' "... ago" counts from. */
    val state = ProfileState()

    private val adapter = Adapter()

    init {
        AppUtils.bindActivityBar(binding.bar, context)
        AppUtils.setupRecyclerView(binding.list, context, adapter)
        AppUtils.attachActivityBarScroll(binding.list, binding.bar)
    }

    suspend fun swapFiles(files: List<FileEntry>) {
        // The time is stamped before the sync, so rows bound during it count "... ago" from the
        // new time.
        state.currentTime = System.currentTimeMillis()
        AppUtils.checkAndSync(adapter, adapter::files, files, false)
    }

    fun showMenu(file: FileEntry) {
        MaterialAlertDialogBuilder(context)
            .setTitle(file.name)
            .setItems(arrayOf(context.getText(R.string.file_rename), context.getText(R.string.file_delete))) { _, which ->
                request(if (which == 0) RenameFile(file) else DeleteFile(file))
            }
            .show()
    }

    suspend fun requestName(file: FileEntry): String {
        @Suppress("UNCHECKED_CAST")
        val validator = AppUtils.viewTypeTwo as (String) -> Boolean
        // Suspends until the dialog returns the entered text; the current name is the starting
        // text.
        return ConfirmDialogs.showInput(context, file.name, context.getText(R.string.file_rename), null, null, null, validator)
    }

    private class Holder(val binding: ProfileCardBinding) : RecyclerView.ViewHolder(binding.getRoot())

    private inner class Adapter : RecyclerView.Adapter<Holder>() {
        var files: List<FileEntry> = emptyList()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            Holder(ProfileCardBinding(LayoutInflater.from(parent.context).inflate(R.layout.item_file_adv1, parent, false)))

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val file = files[position]
            holder.binding.profileItem = file
            holder.binding.traffic = state
            // A tap on a folder opens it, and a tap on any other entry opens the file.
            holder.binding.setEditListener { request(if (file.isDirectory) OpenDirectory(file) else OpenFile(file)) }
            // Folders get no menu listener, so only files can be renamed or deleted.
            holder.binding.setRemoveListener(if (file.isDirectory) null else View.OnClickListener { showMenu(file) })
            // Invalidating and then executing pending bindings applies the new file within this
            // bind call, so a recycled holder does not briefly show its previous file.
            holder.binding.invalidateAll()
            holder.binding.executePendingBindings()
        }

        override fun getItemCount() = files.size
    }
}
