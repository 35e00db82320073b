package app.text

import java.util.regex.Matcher

/** A regex match in progress: the matcher at its last find and the input it searches. */
class MatchState(val matcher: Matcher, val input: String)
