package app.analytics

/** How the list dialog of [ListLoader.loadItems] was left. */
enum class JobResult { Finished, Blank, Cancelled }
