package app.ui.group

/** The edited list NonBlankAddJob adds an entry to. */
typealias ItemCollector = GroupAdapter
