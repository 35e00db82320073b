package app.home

import android.content.Context
import android.text.Html
import android.text.TextUtils
import android.view.View
import app.background.ComponentAdapter
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * A row of the home notice popup: shows that notice in full, its content rendered from HTML
 * (created_at is in seconds).
 */
class NoticeClickListener(
    private val host: ComponentAdapter,
    private val title: String,
    private val content: String,
    private val createdAt: Long,
) : View.OnClickListener {
    override fun onClick(view: View) {
        val date = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(Date(createdAt * 1000))
        MaterialAlertDialogBuilder(host.primary as Context)
            .setTitle(title)
            .setMessage(TextUtils.concat("$date\n\n", Html.fromHtml(content)))
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }
}
