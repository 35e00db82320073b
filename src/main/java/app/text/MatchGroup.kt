/*
 * Holds one matched substring together with its index range in the input.
 */
package app.text

data class MatchGroup(val value: String, val range: IntRange)
