package app.common

import java.net.InetSocketAddress

/**
 * Socket addresses as the core writes them: "host:port", an IPv6 host in brackets.
 */
object SocketAddresses {
    fun parse(text: String): InetSocketAddress =
        InetSocketAddress(text.substringBeforeLast(':').trim('[', ']'), text.substringAfterLast(':').toInt())
}
