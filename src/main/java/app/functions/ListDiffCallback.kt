/*
 * Tells DiffUtil how two lists line up: rows count as the same item when they are equal, and as
 * unchanged when keySelector returns equal values for both.
 */
package app.functions

import androidx.recyclerview.widget.DiffUtil

class ListDiffCallback<T>(
    val keySelector: (T) -> Any?,
    val oldItems: List<T>,
    val newItems: List<T>
) : DiffUtil.Callback() {
    override fun getOldListSize(): Int = oldItems.size

    override fun getNewListSize(): Int = newItems.size

    override fun areItemsTheSame(oldPos: Int, newPos: Int): Boolean {
        return oldItems[oldPos] == newItems[newPos]
    }

    override fun areContentsTheSame(oldPos: Int, newPos: Int): Boolean {
        return keySelector(oldItems[oldPos]) == keySelector(newItems[newPos])
    }
}
