/*
 * Lets OkHttp's platform layer set and read ALPN protocols on BouncyCastle JSSE sockets.
 * configureTlsExtensions writes the protocol names into a matching socket's parameters, and
 * getSelectedProtocol reads back the negotiated name afterwards.
 */
package app.tls2

import okhttp3.Protocol
import okhttp3.internal.platform.BouncyCastlePlatform
import okhttp3.internal.platform.Platform
import okhttp3.internal.platform.android.SocketAdapter
import javax.net.ssl.SSLSocket
import org.bouncycastle.jsse.BCSSLSocket

internal class BouncyCastleSocketAdapter : SocketAdapter {

    /**
     * Returns true only for BouncyCastle sockets, so configureTlsExtensions changes only their
     * parameters.
     */
    override fun matchesSocket(sslSocket: SSLSocket): Boolean {
        return sslSocket is BCSSLSocket
    }

    override fun getSelectedProtocol(sslSocket: SSLSocket): String? =
        when (val protocol = (sslSocket as BCSSLSocket).applicationProtocol) {
            null, "" -> null
            else -> protocol
        }

    override fun isSupported(): Boolean = BouncyCastlePlatform.isSupported

    override fun configureTlsExtensions(sslSocket: SSLSocket, hostname: String?, list: List<Protocol>) {
        // Sockets of other types are left unchanged.
        if (matchesSocket(sslSocket)) {
            val socket = sslSocket as BCSSLSocket
            val sslParams = socket.parameters
            sslParams.applicationProtocols = Platform.alpnProtocolNames(list).toTypedArray()
            // The edited parameters are assigned back through the setter so the socket uses the
            // new protocol list.
            socket.parameters = sslParams
        }
    }

    companion object
}
