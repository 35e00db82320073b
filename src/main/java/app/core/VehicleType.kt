package app.core

/**
 * Where a provider's content comes from.
 */
enum class VehicleType {
    HTTP, File, Inline, Compatible
}
