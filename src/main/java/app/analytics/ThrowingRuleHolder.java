package app.analytics;

import app.runner.IncludedLayouts;

public final class ThrowingRuleHolder {
    public final ConfigSnapshot session;
    public final ConfigRepository repository;
    public final ConfigCache cache;

    /**
     * The casts throw ClassCastException if first, second or third hold objects of other types.
     */
    public ThrowingRuleHolder(IncludedLayouts result) {
        this.session = (ConfigSnapshot) result.first;
        this.repository = (ConfigRepository) result.second;
        this.cache = (ConfigCache) result.third;
    }
}
