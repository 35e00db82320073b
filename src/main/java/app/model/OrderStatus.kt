package app.model

/**
 * Order states by their panel code. The order of the constants is the one the order screens rely
 * on (ordinal).
 */
enum class OrderStatus(@JvmField val code: Int) {
    Pending(0),
    Processing(1),
    Cancelled(2),
    Done(3),
    Closed(4),
}
