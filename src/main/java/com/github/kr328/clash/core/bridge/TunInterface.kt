package com.github.kr328.clash.core.bridge

/**
 * What the core asks of the VPN service while a TUN runs: keep a socket out of the tunnel, and
 * tell which app owns a connection.
 */
interface TunInterface {
    fun markSocket(socketDescriptor: Int)

    fun querySocketUid(protocol: Int, source: String, target: String): Int
}
