package app.ui.group

import app.model.ProxyGroupItem

/**
 * A list of entries kept for a screen (OverridePropertyReference kind 16 reads and replaces it);
 * a tapped entry goes to [onItemClick] (ClickHandler's last kind).
 */
class ProxyGroupConfig(val onItemClick: (ProxyGroupItem) -> Unit) {
    var overrides: List<Any?> = emptyList()
}
