package app.common

import okhttp3.internal.toCanonicalHost

/** Host-name helpers of the TLS code, through OkHttp's own. */
object HostNames {
    /** The canonical form of a host name or IP address literal, or null when it is not a valid one. */
    fun canonicalHost(host: String): String? = host.toCanonicalHost()
}
