/*
 * Asks the user repository to refresh its snapshot, passing null.
 */
package app.vip.plan

import app.api.UserRepository

suspend fun refreshAction() { UserRepository.instance.refreshUserSnapshot(null) }
