/*
 * Pairs a log file name with a date, and logNamePattern captures the digits after clash-.
 */
package app.model

import java.util.Date

data class LogFile(
    val fileName: String,
    val date: Date,
) {
    companion object {
        @JvmField
        val logNamePattern = Regex("clash-(\\d+).log")
    }
}
