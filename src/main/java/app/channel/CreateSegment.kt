/*
 * Builds the next channel segment with the given id, linked to the previous segment and sharing
 * that segment's channel.
 */
package app.channel

/**
 * 创建 Segment 的工厂。
 */
internal object CreateSegment : (Long, ChannelSegment) -> ChannelSegment {
    override fun invoke(id: Long, prev: ChannelSegment): ChannelSegment =
        ChannelSegment(id, prev, prev.channel, 0)
}
