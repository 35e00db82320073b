package app.analytics2

/**
 * Events that sampling never drops: the purchase funnel and the trial and subscription outcomes.
 */
public object EventRules {
    public val UNSAMPLED_EVENTS: Set<String> = setOf("trial_exhausted", "subscription_sync")

    public val UNSAMPLED_PREFIXES: List<String> = listOf("payment_", "upsell_sheet_")
}
