/*
 * Adapts a ScannerCallback to a LiveData Observer, passing each value to it. Equality and hash
 * follow the wrapped callback, so two adapters around one callback compare equal.
 */
package app.scanner

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

internal class CallbackObserver(private val callback: ScannerCallback) : Observer<Any?>, FunctionAdapter {
    override fun onChanged(value: Any?) {
        callback.invoke(value)
    }

    override fun equals(other: Any?): Boolean {
        if (other is Observer<*> && other is FunctionAdapter) return callback == other.functionDelegate
        return false
    }

    override fun hashCode(): Int = callback.hashCode()

    override val functionDelegate: Function<*> get() = callback
}
