/*
 * Finds the next match after the current one with a fresh matcher, or null when none remains.
 */
package app.text

class MatchNextFunction : Function1<MatchState, MatchState?> {
    override fun invoke(state: MatchState): MatchState? {
        val matcher = state.matcher
        // An empty match steps one further; for example, an empty match at 0 resumes the search at
        // 1 instead of repeating.
        val next = matcher.end() + if (matcher.end() == matcher.start()) 1 else 0

        val input: String = state.input

        val nextMatch = if (next <= input.length) matcher.pattern().matcher(input).takeIf { it.find(next) } else null

        return nextMatch?.let { MatchState(it, input) }
    }
    companion object {
        val INSTANCE = MatchNextFunction()
    }
}
