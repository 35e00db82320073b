/*
 * Pairs a notice dialog with its list container and status view so they can be updated in place.
 */
package app.home

import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog

data class NoticeDialogUi(
    val dialog: AlertDialog,
    val listContainer: LinearLayout,
    val statusView: TextView,
)
