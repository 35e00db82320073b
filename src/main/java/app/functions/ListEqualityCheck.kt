/*
 * Returns true only when identity is set and the referenced list equals expected.
 */
package app.functions

import kotlin.jvm.internal.MutablePropertyReference0Impl

class ListEqualityCheck<T>(val identity: Boolean, val listRef: MutablePropertyReference0Impl, val expected: List<T>) {

    fun check(): Boolean {
        return identity && listRef.get() == expected
    }
}
