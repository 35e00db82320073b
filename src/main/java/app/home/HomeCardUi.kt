/*
 * Immutable home-card texts and one positive-status flag; data class equality compares two
 * instances field by field.
 */
package app.home

data class HomeCardUi(
    val profileName: String?,
    val profileRegionCode: String?,
    val profileSubtitle: String,
    val profileStatusText: String,
    val profileStatusPositive: Boolean,
    val connectTitleText: String,
    val connectHint: String,
    val profileMetaText: String?,
)
