package app.api

/**
 * The invite screen's figures from /user/invite/fetch; amounts are in cents.
 */
data class InviteInfo(
    val inviteCode: String,
    val inviteCount: Int,
    val commissionRatePercent: Int,
    val pendingCommissionCents: Long,
    val availableCommissionCents: Long,
    val confirmedCommissionCents: Long,
)
