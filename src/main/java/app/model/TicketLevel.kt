package app.model

/**
 * Ticket priority by the level code the panel stores (1 to 3).
 */
enum class TicketLevel(@JvmField val code: Int) {
    Low(1),
    Medium(2),
    High(3),
}
