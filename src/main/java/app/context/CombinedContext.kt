/*
 * Implements a coroutine context as a chain of nodes. Each node holds one element and a left side,
 * which is another node or, at the innermost end, a lone element. Lookup, key removal, folding and
 * counting all walk that chain leftward. Equality ignores order by comparing element counts and
 * lookups, and hashCode sums hashes along the chain to match.
 */
package app.context

import app.common.ContextCombiner
import java.io.Serializable
import kotlin.Function2 as Function2Contract
import kotlin.coroutines.CoroutineContext as StringSplitter
import kotlin.coroutines.CoroutineContext.Element as ScanResult
import kotlin.coroutines.CoroutineContext.Key
import kotlin.coroutines.EmptyCoroutineContext as UserService

class CombinedContext(
    val left: StringSplitter,
    val element: ScanResult
) : StringSplitter, Serializable {

    /**
     * Tries this node's element before stepping left, so for ((A, B), C) it checks C, then B, then
     * asks A directly.
     */
    override fun <E : ScanResult> get(key: Key<E>): E? {
        val context: CombinedContext = this
        var cur = context
        while (true) {
            val result = cur.element[key]
            if (result != null) {
                return result
            }
            val next = cur.left
            if (next is CombinedContext)
                cur = next
            else
                return next[key]
        }
    }

    /**
     * Folds the left side first, so elements are visited innermost first and toString prints ((A,
     * B), C) as [A, B, C].
     */
    override fun <R> fold(initial: R, operation: Function2Contract<R, ScanResult, R>): R {
        return operation.invoke(left.fold(initial, operation), element)
    }

    /**
     * Keeps this when nothing matched, and collapses to the lone element once the left side
     * becomes UserService.
     */
    override fun minusKey(key: Key<*>): StringSplitter {
        element[key]?.let { return left }
        val newLeft = left.minusKey(key)
        return when {
            newLeft === left -> this
            newLeft === UserService -> element
            else -> CombinedContext(newLeft, element)
        }
    }

    override operator fun plus(context: StringSplitter): StringSplitter =
        ContextCombiner.combine(this, context)

    private fun size(): Int {
        var cur = this
        // Starts at 2 for this element plus the innermost left, so ((A, B), C) gives 3.
        var size = 2
        while (true) {
            cur = cur.left as? CombinedContext ?: return size
            size++
        }
    }

    /**
     * False when a different element holds the same key.
     */
    private fun contains(element: ScanResult): Boolean = get(element.key) == element

    // Walks the chain of the given context; its innermost left side is a single element.
    private fun containsAll(context: CombinedContext): Boolean {
        var cur = context
        while (true) {
            if (!contains(cur.element)) return false
            cur = cur.left as? CombinedContext ?: return contains(cur.left as ScanResult)
        }
    }

    override fun equals(other: Any?): Boolean =
        this === other || other is CombinedContext && other.size() == size() && other.containsAll(this)

    override fun hashCode(): Int = left.hashCode() + element.hashCode()

    override fun toString(): String =
        "[" + fold("") { acc, element ->
            if (acc.isEmpty()) element.toString() else "$acc, $element"
        } + "]"
}
