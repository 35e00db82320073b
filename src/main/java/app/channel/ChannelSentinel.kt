package app.channel

/** Base of the channel's marker values ([Closed], [ChannelResult.CLOSED]). */
internal open class ChannelSentinel
