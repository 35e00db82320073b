package app.api

/**
 * Support contact configuration.
 */
data class SupportContactConfig(
    val telegramCustomerService: String,
    val telegramDiscussLink: String
)
