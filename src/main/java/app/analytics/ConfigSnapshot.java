/*
 * Copies the subscription fields of a ConfigData into final public fields when constructed, so
 * later reassignment of the source's fields does not change the snapshot.
 */
package app.analytics;

import app.common.ConfigData;

public final class ConfigSnapshot {
    public final String displayName;
    public final String email;
    public final String token;
    public final String region;
    public final SubscriptionState plan;
    public final String expiry;
    public final Boolean active;
    public final Boolean trial;
    public final Boolean deviceLimit;
    public final Integer seatLimit;
    public final Integer extras;

    public ConfigSnapshot(ConfigData subscriptionConfig) {
        this.displayName = subscriptionConfig.displayName;
        this.email = subscriptionConfig.email;
        this.token = subscriptionConfig.token;
        this.region = subscriptionConfig.region;
        // The plan is cast to SubscriptionState, so a non-null plan of another type throws
        // ClassCastException here; a null plan passes through as null.
        this.plan = (SubscriptionState) subscriptionConfig.plan;
        this.expiry = subscriptionConfig.expiry;
        this.active = subscriptionConfig.active;
        this.trial = subscriptionConfig.trial;
        this.deviceLimit = subscriptionConfig.deviceLimit;
        this.seatLimit = subscriptionConfig.seatLimit;
        this.extras = subscriptionConfig.extras;
    }
}
