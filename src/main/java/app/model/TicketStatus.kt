package app.model

/**
 * Ticket states by their panel code.
 */
enum class TicketStatus(@JvmField val code: Int) {
    Pending(0),
    Closed(1),
}
