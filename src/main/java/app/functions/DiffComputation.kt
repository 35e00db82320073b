/*
 * Computes a RecyclerView diff between the list the property reference holds now and the new
 * items, with move detection turned off.
 */
package app.functions

import androidx.recyclerview.widget.DiffUtil
import kotlin.jvm.internal.MutablePropertyReference0Impl

class DiffComputation<T>(
    val listRef: MutablePropertyReference0Impl,
    val items: List<T>,
    val transform: (T) -> Any?
) {

    @Suppress("UNCHECKED_CAST")
    fun compute(): Any? {
        return DiffUtil.calculateDiff(ListDiffCallback(transform, listRef.get() as List<T>, items), false)
    }
}
