package app.functions

import kotlin.jvm.internal.t_2

class ListEqualityCheck<T>(val identity: Boolean, val listRef: t_2, val expected: List<T>) {

    fun check(): Boolean {
        // When identity is false the result is false, and listRef is not read.
        return identity && listRef.c() == expected
    }
}
