package app.analytics;

/** The plan part of a ConfigSnapshot; the snapshot only keeps a reference to it. */
public final class SubscriptionState {
}
