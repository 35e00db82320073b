package model

/**
 * Order of the members of a proxy group: as in the configuration, by title, or by measured delay.
 */
enum class ProxySort {
    Default, Title, Delay
}
