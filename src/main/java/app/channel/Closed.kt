/*
 * Marks a closed channel together with an optional cause; two Closed instances are equal when
 * their causes are equal, and a null cause matches another null cause.
 */
package app.channel

/**
 * 表示 Channel 已关闭的状态。
 */
internal class Closed(val cause: Throwable?) : ChannelSentinel() {
    override fun equals(other: Any?): Boolean =
        other is Closed && cause == other.cause

    override fun hashCode(): Int = cause?.hashCode() ?: 0

    override fun toString(): String = "Closed($cause)"
}
