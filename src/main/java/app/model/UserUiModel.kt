/*
 * Holds preformatted strings, a colour int and a resource int for one user's account, membership
 * and drawer views. drawerBadgeText may be null, and showDrawerBadge is a separate flag beside it.
 */
package app.model

data class UserUiModel(
    val userName: String,
    val email: String,
    val userId: String,
    val vipStatusText: String,
    val vipStatusColor: Int,
    val vipTimeText: String,
    val deviceUsageText: String,
    val expireDateText: String,
    val memberPlanText: String,
    val memberDevicesText: String,
    val memberExpireText: String,
    val drawerExpireText: String,
    val drawerMembershipText: String,
    val drawerTimeText: String,
    val drawerDeviceUsageText: String,
    val drawerBadgeText: String?,
    val drawerBadgeBackgroundRes: Int,
    val showDrawerBadge: Boolean,
)
