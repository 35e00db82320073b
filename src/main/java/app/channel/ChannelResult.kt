/*
 * Wraps the outcome of one channel operation so that two results compare and hash by their held
 * value; a held Closed marker prints as its own text rather than as Value(...).
 */
package app.channel

/**
 * Channel 操作结果。
 */
internal class ChannelResult(val value: Any?) {
    override fun equals(other: Any?): Boolean =
        other is ChannelResult && value == other.value

    override fun hashCode(): Int = value?.hashCode() ?: 0

    override fun toString(): String = when (value) {
        is Closed -> value.toString()
        else -> "Value($value)"
    }

    companion object {
        val CLOSED = ChannelSentinel()
    }
}
