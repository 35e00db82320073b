package app.model

/**
 * Whether a ticket waits for staff (0) or staff has replied (1).
 */
enum class TicketReplyStatus(@JvmField val code: Int) {
    WaitingStaff(0),
    StaffReplied(1),
}
