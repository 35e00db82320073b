/*
 * Gathers one region's selectable RegionOption entries with its display texts and section.
 */
package app.proxy

/**
 * bestLatencyMs is nullable, so a region may have no best latency value.
 */
data class RegionEntry(
    val code: String,
    val name: String,
    val latency: String,
    val subtitle: String,
    val options: List<RegionOption>,
    val section: String,
    val isFeatured: Boolean,
    val bestLatencyMs: Int?
)
