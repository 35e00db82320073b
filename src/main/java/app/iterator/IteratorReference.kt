/*
 * Wraps Sequence.iterator() as a one-argument function. invoke casts its argument to Sequence and
 * returns that sequence's iterator, so any argument that is not a Sequence throws.
 */
package app.iterator

import kotlin.jvm.internal.FunctionReferenceImpl

// Function reference to Sequence.iterator().
class IteratorReference(
    arity: Int,
    owner: Class<*>,
    name: String,
    signature: String,
    flags: Int
) : FunctionReferenceImpl(arity, owner, name, signature, flags), (Any?) -> Any? {
    companion object {
        const val ARITY = 0

        init {
            IteratorReference(1, Sequence::class.java, "iterator", "iterator()Ljava/util/Iterator;", 0)
        }
    }

    override fun invoke(sequence: Any?): Any? {
        return (sequence as Sequence<*>).iterator()
    }
}
