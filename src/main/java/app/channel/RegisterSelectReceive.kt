/*
 * Registers the receive clause of a select on a channel by claiming receive slots one at a time.
 * Each pass takes the next receivers-counter index, maps it to a segment and a cell, and asks the
 * channel to update that cell for this select. A closed channel or a ready element is written
 * straight into the select's internal result. A suspension records the cell on the select so the
 * waiter can be found later.
 */
package app.channel

import app.reflect.SelectResult
import kotlinx.coroutines.selects.SelectImplementation
import kotlinx.coroutines.selects.SelectInstance

/**
 * 注册 select receive 子句。
 */
internal object RegisterSelectReceive : (ChannelImpl, SelectInstance<*>, Any?) -> Unit {
    override fun invoke(
        channel: ChannelImpl,
        select: SelectInstance<*>,
        ignoredParam: Any?,
    ) {
        var currentSegment = ChannelImpl.receiveSegment.get(channel) as ChannelSegment
        while (true) {
            if (channel.isClosedForReceive(ChannelImpl.sendersAndCloseStatus.get(channel), true)) {
                (select as SelectImplementation<*>).internalResult = ChannelSymbols.CHANNEL_CLOSED
                return
            }
            val index = ChannelImpl.receiversCounter.getAndIncrement(channel)
            // For example, with a SEGMENT_SIZE of 32, index 70 maps to segment 2, cell 6.
            val segmentId = index / ChannelSymbols.SEGMENT_SIZE
            val indexInSegment = (index % ChannelSymbols.SEGMENT_SIZE).toInt()
            // A null segment lookup restarts the loop, which claims a fresh index instead of
            // retrying this one.
            if (currentSegment.id != segmentId) {
                // 找不到目标段时保留当前段重试
                currentSegment = channel.findSegmentReceive(segmentId, currentSegment) ?: continue
            }
            val result = channel.updateCellReceive(currentSegment, indexInSegment, index, select)
            when {
                result === ChannelSymbols.SUSPEND -> {
                    // 挂起：记录等待者所在的单元
                    (select as? SelectResult)?.registerCell(currentSegment, indexInSegment)
                    return
                }
                // A failed cell moves on to the next index; earlier segments are cleaned only when
                // this index is below the current senders count.
                result === ChannelSymbols.FAILED -> {
                    // 单元不可用，重试下一个
                    if (index < channel.sendersCounterValue()) currentSegment.cleanPrev()
                }
                result === ChannelSymbols.SUSPEND_NO_WAITER -> {
                    throw IllegalStateException("unexpected")
                }
                else -> {
                    currentSegment.cleanPrev()
                    (select as SelectImplementation<*>).internalResult = result
                    return
                }
            }
        }
    }
}
