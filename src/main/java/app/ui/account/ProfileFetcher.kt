/*
 * Redeems the code through UserRepository.redeemGiftCard and returns its Result unchanged.
 */
package app.ui.account

import app.api.UserRepository

internal class ProfileFetcher(
    private val code: String,
) {
    suspend operator fun invoke(): Result<String> = UserRepository.redeemGiftCard(code)
}
