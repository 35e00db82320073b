package app.home

import android.widget.LinearLayout
import android.widget.TextView

/**
 * Keeps the list container and status view so an open dialog can be refreshed in place.
 */
data class NoticeDialogUi(
    val dialog: g.h,
    val listContainer: LinearLayout,
    val statusView: TextView,
)
