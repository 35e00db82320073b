package app.analytics;

/** The cache part of a ThrowingRuleHolder; the holder only keeps a reference to it. */
public final class ConfigCache {
}
