package app.functions

import app.ui.scroll.DiffCallback
import kotlin.jvm.internal.t_2

class DiffComputation<T>(
    val listRef: t_2,
    val items: List<T>,
    val transform: (T) -> Any?
) {

    @Suppress("UNCHECKED_CAST")
    fun compute(): Any? {
        // The old list is read from listRef when compute runs. The new list is items, and
        // transform supplies the per-item key.
        return DiffCallback.calculateDiff(ListDiffCallback(transform, listRef.c() as List<T>, items), false)
    }
}
