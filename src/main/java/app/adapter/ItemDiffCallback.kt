/*
 * Gives DiffUtil the sizes of an old and a new snapshot of the list and per-position comparisons
 * between them, so changes can be dispatched as individual row updates.
 */
package app.adapter

import androidx.recyclerview.widget.DiffUtil
import app.proxy.ListItem
import app.proxy.NodeRepository

/**
 * Identity comes from NodeRepository.toCacheKey and content from equals. Both lists must hold only
 * ListItem values, or areItemsTheSame throws.
 */
class ItemDiffCallback : DiffUtil.Callback {
    val oldList: List<Any?>
    val newList: List<Any?>

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return (this.oldList.get(oldItemPosition) == this.newList.get(newItemPosition))
    }

    /**
     * Uses the same cache key whose hash ProviderListAdapter returns as a stable id, so rows
     * matched here keep their ids.
     */
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return NodeRepository.toCacheKey(this.oldList.get(oldItemPosition) as ListItem)
            .equals(NodeRepository.toCacheKey(this.newList.get(newItemPosition) as ListItem))
    }

    override fun getNewListSize(): Int {
        return this.newList.size
    }

    override fun getOldListSize(): Int {
        return this.oldList.size
    }

    /**
     * Both lists are kept by reference, so changing either during the diff alters the result.
     */
    constructor(oldList: List<*>, newList: List<*>) : super() {
        this.oldList = (oldList as List<Any?>)
        this.newList = (newList as List<Any?>)
    }
}
