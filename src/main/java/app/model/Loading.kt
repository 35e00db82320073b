package app.model

/**
 * A load still in progress.
 */
object Loading : PaymentMethodsResult
