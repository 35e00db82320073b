package app.ui.group

/**
 * A list of entries kept for a screen (OverridePropertyReference kind 16 reads and replaces it).
 */
class ProxyGroupConfig {
    var overrides: List<Any?> = emptyList()
}
