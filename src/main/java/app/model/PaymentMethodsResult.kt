package app.model

/**
 * The outcome of a cached panel load: SuccessResult, StaleResult (cached data after a failed
 * refresh), EmptyResult, ErrorResult or Loading.
 */
sealed interface PaymentMethodsResult
