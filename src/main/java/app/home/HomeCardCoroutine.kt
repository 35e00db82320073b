/*
 * Shows the home-screen notices: cached notices appear at once in a notice dialog, or else a
 * loading popup the user cannot cancel, and the repository fetch then decides what stays on
 * screen. Every UI step runs on the main dispatcher, while the fetch itself runs in the caller's
 * context. Two Ref holders carry the shown dialogs across these blocks, and a notice dialog that
 * is still showing is re-rendered in place rather than rebuilt. Empty results end in a bottom
 * toast, and errors either mark the open dialog's status line or toast the message.
 */
package app.home

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import app.api.UserRepository
import app.background.ComponentAdapter
import app.model.CachedResource
import app.model.EmptyResult
import app.model.ErrorResult
import app.model.Loading
import app.model.StaleResult
import app.model.SuccessResult
import com.github.kr328.clash.MainActivity
import com.github.kr328.clash.R
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext
import kotlin.jvm.internal.Ref
import org.json.JSONArray

/**
 * Every string lookup and dialog builder casts host.primary to MainActivity, so the host must be
 * attached to one before execute runs.
 */
class HomeCardCoroutine(
    private val state: CachedResource,
    private val host: ComponentAdapter,
) {
    suspend fun execute() {
        // The first main block sets exactly one of these: loadingRef for the cached-notice dialog
        // or noticeRef for the plain loading popup; later blocks may replace loadingRef.
        val loadingRef = Ref.ObjectRef<NoticeDialogUi?>()
        val noticeRef = Ref.ObjectRef<AlertDialog?>()

        withContext(Dispatchers.Main) {
            // Cached notices are shown only when the cached array is non-empty, and they are
            // passed with the outdated status text.
            if (state.hasData() && (state.data as JSONArray).length() > 0) {
                loadingRef.element = host.buildNoticeDialog(
                    state.data as JSONArray,
                    (host.primary as MainActivity).getString(R.string.notice_loading_outdated),
                )
                loadingRef.element!!.dialog.show()
            } else {
                val builder = MaterialAlertDialogBuilder(host.primary as MainActivity)
                val message = (host.primary as MainActivity).getString(R.string.notice_popup_loading)
                builder.setMessage(message)
                builder.setCancelable(false)
                noticeRef.element = builder.show()
            }
        }

        // NonCancellable in the handler lets the dismissal still run when the failure is the
        // coroutine's own cancellation; the cached-notice dialog is left open.
        val result = try {
            UserRepository.instance.fetchNoticesCached()
        } catch (e: Throwable) {
            // The loading popup cannot be cancelled by the user, so it is closed here before the
            // failure propagates.
            withContext(NonCancellable + Dispatchers.Main) { noticeRef.element?.dismiss() }
            throw e
        }

        withContext(Dispatchers.Main) {
            // The loading popup closes before any branch runs, so only the notice dialog or a
            // toast stays visible.
            noticeRef.element?.dismiss()
            when (result) {
                is SuccessResult -> {
                    val data = result.data as JSONArray
                    // An empty success is handled like EmptyResult: the cached dialog closes and
                    // the empty-notice toast shows.
                    if (data.length() == 0) {
                        loadingRef.element?.dialog?.dismiss()
                        val context = host.primary as MainActivity
                        val message = context.getString(R.string.notice_popup_empty)
                        val layout = LayoutInflater.from(context).inflate(R.layout.fragment_toast, null)
                        (layout.findViewById<View>(R.id.messageTextView) as TextView).text = message
                        (layout.findViewById<View>(R.id.icon) as ImageView)
                        val toast = Toast(context)
                        toast.duration = Toast.LENGTH_SHORT
                        toast.view = layout
                        // Bottom centre, raised 200 pixels from the edge; the same toast setup
                        // repeats in the other branches.
                        toast.setGravity(Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 200)
                        toast.show()
                    } else {
                        // Status text compares the fetched and cached arrays by their JSON
                        // strings: a cached [1] against a fetched [1,2] gives notice_changed,
                        // identical strings give notice_latest, and no cache gives null.
                        val extra = if (state.hasData()) {
                            if (state.data.toString() != data.toString())
                                (host.primary as MainActivity).getString(R.string.notice_changed)
                            else
                                (host.primary as MainActivity).getString(R.string.notice_latest)
                        } else null
                        // A dialog that is still showing is re-rendered in place; if none exists
                        // or it is no longer showing, a new one is shown and stored back in
                        // loadingRef.
                        val existing = loadingRef.element
                        if (existing != null && existing.dialog.isShowing) {
                            host.renderNotices(existing, data, extra)
                        } else {
                            loadingRef.element = host.buildNoticeDialog(data, extra)
                            loadingRef.element!!.dialog.show()
                        }
                    }
                }
                is StaleResult -> {
                    // Stale data is always displayed, tagged with the retrying text, and the open
                    // dialog is reused when it is showing.
                    val data = result.data as JSONArray
                    val existing = loadingRef.element
                    if (existing != null && existing.dialog.isShowing) {
                        host.renderNotices(
                            existing,
                            data,
                            (host.primary as MainActivity).getString(R.string.notice_network_retrying),
                        )
                    } else {
                        loadingRef.element = host.buildNoticeDialog(
                            data,
                            (host.primary as MainActivity).getString(R.string.notice_network_retrying),
                        )
                        loadingRef.element!!.dialog.show()
                    }
                }
                is EmptyResult -> {
                    loadingRef.element?.dialog?.dismiss()
                    val context = host.primary as MainActivity
                    val message = context.getString(R.string.notice_popup_empty)
                    val layout = LayoutInflater.from(context).inflate(R.layout.fragment_toast, null)
                    (layout.findViewById<View>(R.id.messageTextView) as TextView).text = message
                    (layout.findViewById<View>(R.id.icon) as ImageView)
                    val toast = Toast(context)
                    toast.duration = Toast.LENGTH_SHORT
                    toast.view = layout
                    toast.setGravity(Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 200)
                    toast.show()
                }
                is ErrorResult -> {
                    // With a dialog open, the error only reveals its status line with the retrying
                    // text in a fixed colour, and the listed notices stay visible.
                    if (loadingRef.element != null && loadingRef.element!!.dialog.isShowing) {
                        loadingRef.element?.statusView?.apply {
                            visibility = View.VISIBLE
                            text = context.getString(R.string.notice_network_retrying)
                            setTextColor(android.graphics.Color.parseColor("#D97706"))
                        }
                    } else {
                        // With no open dialog the error goes to a toast, which falls back to
                        // unknown_error when the result message is empty.
                        val context = host.primary as MainActivity
                        val message = context.getString(
                            R.string.notice_popup_error,
                            result.message.ifEmpty {
                                (host.primary as MainActivity).getString(R.string.unknown_error)
                            },
                        )
                        val layout = LayoutInflater.from(context).inflate(R.layout.fragment_toast, null)
                        (layout.findViewById<View>(R.id.messageTextView) as TextView).text = message
                        (layout.findViewById<View>(R.id.icon) as ImageView)
                        val toast = Toast(context)
                        toast.duration = Toast.LENGTH_SHORT
                        toast.view = layout
                        toast.setGravity(Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 200)
                        toast.show()
                    }
                }
                // A Loading result changes nothing beyond the popup already closed above.
                Loading -> {}
            }
        }
    }
}
