package app.factory

/** Makes the value ActionDispatcher's kind 6 hands out: a new, empty map on every call. */
class ValueFactory {
    fun create(): MutableMap<String, Any?> = LinkedHashMap()

    companion object {
        val instance = ValueFactory()
    }
}
