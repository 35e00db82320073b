/*
 * Unpacks a Triple into a config snapshot, repository and cache by casting each element; an
 * element of the wrong type throws ClassCastException, while null elements stay null.
 */
package app.analytics;

import kotlin.Triple;

public final class ThrowingRuleHolder {
    public final ConfigSnapshot session;
    public final ConfigRepository repository;
    public final ConfigCache cache;

    public ThrowingRuleHolder(Triple result) {
        this.session = (ConfigSnapshot) result.getFirst();
        this.repository = (ConfigRepository) result.getSecond();
        this.cache = (ConfigCache) result.getThird();
    }
}
