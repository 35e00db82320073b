package app.analytics2

import java.security.SecureRandom
import java.util.UUID

/**
 * Time-ordered ids (UUID version 7): the first 48 bits are the given epoch milliseconds, the rest
 * random, so ids of later events sort after earlier ones.
 */
public object IdGenerator {
    private val random = SecureRandom()

    @JvmStatic
    public fun generate(timeMs: Long): String {
        val msb = (timeMs shl 16) or 0x7000L or (random.nextInt() and 0x0FFF).toLong()
        val lsb = (random.nextLong() and 0x3FFFFFFFFFFFFFFFL) or Long.MIN_VALUE
        return UUID(msb, lsb).toString()
    }
}
