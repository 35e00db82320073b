package com.github.kr328.clash.feature.profile

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The user centre's expiry text; vipExpire is in epoch milliseconds and 0 (or less) never expires.
 */
object VipExpiryFormatter {
    class Expiry(val isNeverExpire: Boolean)

    fun parse(vipExpire: Long) = Expiry(vipExpire <= 0L)

    fun format(vipExpire: Long): String = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date(vipExpire))
}
