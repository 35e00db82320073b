package app.model

/** An entry of a ProxyGroupConfig list, handed to its click callback as it is. */
typealias ProxyGroupItem = Any?
