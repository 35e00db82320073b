package app.ui.account

import app.api.UserRepository

internal class ProfileFetcher(
    private val url: String,
) {
    /**
     * The Result is returned unchanged; callers handle failure.
     */
    suspend operator fun invoke(): Result<String> = UserRepository.redeemGiftCard(url)
}
