package app.query

/** A key and its value, as a map entry holds them. */
typealias QueryParam = Map.Entry<*, *>
