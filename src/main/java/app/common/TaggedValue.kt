/*
 * Subclass instances print their simple class name and hash by it.
 */
package app.common

abstract class TaggedValue {
    override fun hashCode(): Int = toString().hashCode()

    override fun toString(): String = this::class.simpleName!!
}
