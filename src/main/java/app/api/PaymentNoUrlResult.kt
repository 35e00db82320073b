package app.api

/**
 * Checkout answer when the order was settled at once and there is no payment page to open.
 */
object PaymentNoUrlResult
