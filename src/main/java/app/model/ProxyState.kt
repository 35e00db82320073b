/*
 * Holds a single mutable string, now, which holders can reassign in place.
 */
package app.model

data class ProxyState(
    var now: String,
)
