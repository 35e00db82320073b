package app.model

/**
 * A load that succeeded with nothing to show.
 */
class EmptyResult : PaymentMethodsResult {
    override fun equals(other: Any?): Boolean = other is EmptyResult

    override fun hashCode(): Int = 0

    override fun toString(): String = "Empty"
}
