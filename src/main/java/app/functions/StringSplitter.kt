package app.functions

import android.content.Context
import android.text.format.DateFormat
import java.util.Date
import java.util.Locale

/** Text forms of dates and byte counts for the bound rows. */
object StringSplitter {
    /** The time of [date] in the device's format, preceded by its date when [withDate] is set. */
    @JvmStatic
    fun formatDate(date: Date, context: Context, withDate: Boolean): String {
        val time = DateFormat.getTimeFormat(context).format(date)
        return if (withDate) DateFormat.getDateFormat(context).format(date) + " " + time else time
    }

    /** A byte count in the largest binary unit that keeps it at 1 or more, e.g. 1536 gives "1.50 KiB". */
    @JvmStatic
    fun formatSize(bytes: Long): String {
        val units = arrayOf("B", "KiB", "MiB", "GiB", "TiB", "PiB")
        var value = bytes.toDouble()
        var unit = 0
        while (value >= 1024 && unit < units.size - 1) {
            value /= 1024
            unit++
        }
        return if (unit == 0) "$bytes B" else String.format(Locale.ROOT, "%.2f %s", value, units[unit])
    }
}
