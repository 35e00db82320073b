package model

/**
 * Kind of a provider: a proxy-provider or a rule-provider of the configuration.
 */
enum class ProviderType {
    Proxy, Rule
}
