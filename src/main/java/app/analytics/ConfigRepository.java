package app.analytics;

/** The repository part of a ThrowingRuleHolder; the holder only keeps a reference to it. */
public final class ConfigRepository {
}
