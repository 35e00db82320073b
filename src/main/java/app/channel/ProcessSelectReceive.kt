/*
 * Turns a select's received value into its result, throwing the channel's close cause when the
 * value is the closed marker and returning any other value unchanged.
 */
package app.channel

/**
 * 处理 select receive 结果。
 */
internal object ProcessSelectReceive : (ChannelImpl, Any?, Any?) -> Any? {
    override fun invoke(channel: ChannelImpl, ignoredParam: Any?, value: Any?): Any? {
        if (value === ChannelSymbols.CHANNEL_CLOSED) throw channel.closeCause()
        return value
    }
}
