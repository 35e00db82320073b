/*
 * Holds a ticket's id, subject, level, status, latest message, reply status and two timestamps.
 */
package app.model

data class Ticket(
    val id: Int,
    val subject: String,
    val level: TicketLevel,
    val status: TicketStatus,
    val latestMessage: String,
    val replyStatus: TicketReplyStatus,
    val createdAt: Long,
    val updatedAt: Long,
)
