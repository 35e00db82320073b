/*
 * Returns UserRepository.fetchInviteInfoCached unchanged; InviteActivityJob runs it on
 * Dispatchers.IO.
 */
package app.invite

import app.api.UserRepository
import app.model.PaymentMethodsResult

internal suspend fun InviteLoader(): PaymentMethodsResult {
    return UserRepository.fetchInviteInfoCached()
}
