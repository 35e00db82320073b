package app.net

/** Patterns for host strings. */
object HostPatterns {
    /** An IPv6 literal (hex digits around a colon) or an IPv4 literal (digits and dots). */
    val IP_ADDRESS = Regex("([0-9a-fA-F]*:[0-9a-fA-F:.]*)|([\\d.]+)")
}
