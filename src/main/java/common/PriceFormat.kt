package common

import java.math.BigDecimal

/**
 * A price in cents as yuan, without trailing zeros: 1999 is "¥19.99", 3000 is "¥30".
 */
fun formatPrice(cents: Int): String =
    "¥" + BigDecimal.valueOf(cents.toLong()).movePointLeft(2).stripTrailingZeros().toPlainString()
