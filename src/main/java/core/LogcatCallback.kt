package core

import com.github.kr328.clash.core.model.LogMessage
import kotlinx.coroutines.channels.SendChannel

/**
 * Receives the core's log lines (JSON) and passes them on to [channel] until it is closed.
 */
class LogcatCallback(private val channel: SendChannel<LogMessage>) {
    val closed: Boolean
        get() = channel.isClosedForSend

    /**
     * Returns false once the channel is closed, so the core drops this subscriber.
     */
    fun received(json: String): Boolean {
        return channel.trySend(ClashCore.json.decodeFromString(LogMessage.serializer(), json)).isSuccess || !closed
    }
}
