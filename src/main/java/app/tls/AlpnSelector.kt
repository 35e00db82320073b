/*
 * Acts as the InvocationHandler behind a dynamic proxy and answers ALPN callbacks by method name
 * and signature. It reports support, hands out its own protocol list and picks a protocol from the
 * peer's list. It records the outcome in the public unsupported and selectedProtocol fields, which
 * callers read once the proxy has been used.
 */
package app.tls

import java.lang.reflect.InvocationHandler
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method

@Suppress("UNCHECKED_CAST", "PLATFORM_CLASS_MAPPED_TO_KOTLIN")
internal class AlpnSelector(private val protocols: ArrayList<String>) : InvocationHandler {
    public var unsupported = false
    public var selectedProtocol: String? = null

    @Throws(IllegalAccessException::class, InvocationTargetException::class)
    public override fun invoke(
        proxy: Any,
        method: Method,
        args: Array<out Any?>?
    ): Any? {
        // Reflection passes null for methods with no arguments, so null becomes an empty array for
        // the size checks below.
        val args = args ?: emptyArray()

        val methodName = method.name
        val returnType = method.returnType
        when {
            methodName == "supports" && returnType == Boolean::class.java -> return true
            methodName == "unsupported" && returnType == Void.TYPE -> {
                unsupported = true
                return null
            }
            // Returns the constructor's list instance itself, not a copy.
            methodName == "protocols" && args.isEmpty() -> return protocols
            (methodName == "selectProtocol" || methodName == "select")
                    && String::class.java == returnType && args.size == 1 && args[0] is List<*> -> {
                val peerProtocols = args[0] as List<String>
                // Pick the first peer protocol that is also supported here.
                val peerSize = peerProtocols.size
                // The peer's order decides. With our [h2, http/1.1] and the peer's [spdy/3,
                // http/1.1, h2], the loop returns http/1.1.
                for (i in 0 until peerSize) {
                    val protocol = peerProtocols[i]
                    if (protocols.contains(protocol)) {
                        selectedProtocol = protocol
                        return protocol
                    }
                }
                // On no intersection, fall back to the first of our own protocols.
                selectedProtocol = protocols[0]
                return selectedProtocol
            }
            (methodName == "protocolSelected" || methodName == "selected")
                    && args.size == 1 -> {
                // A null argument is accepted and clears the recorded protocol.
                selectedProtocol = args[0] as String?
                return null
            }
            else -> return method.invoke(this, *args)
        }
    }
}
