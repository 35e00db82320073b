/*
 * Adapts an X509TrustManager to OkHttp's trust root lookup. It calls a reflectively obtained
 * method that maps a certificate to its TrustAnchor, then returns that anchor's trusted
 * certificate.
 */
package app.tls

import okhttp3.internal.tls.TrustRootIndex as IssuerIndex
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.security.cert.TrustAnchor
import java.security.cert.X509Certificate
import javax.net.ssl.X509TrustManager

/**
 * An [IssuerIndex] that finds the trusted CA certificate for a certificate by reflectively
 * invoking [findByIssuerAndSignatureMethod] on [trustManager].
 */
internal data class CustomTrustRootIndex(
    private val trustManager: X509TrustManager,
    private val findByIssuerAndSignatureMethod: Method,
) : IssuerIndex {
    override fun findByIssuerAndSignature(cert: X509Certificate): X509Certificate? {
        return try {
            val trustAnchor = findByIssuerAndSignatureMethod.invoke(trustManager, cert) as TrustAnchor
            trustAnchor.trustedCert
        } catch (e: IllegalAccessException) {
            throw AssertionError("unable to get issues and signature", e)
        } catch (e: InvocationTargetException) {
            // An exception thrown inside the invoked method is treated as no issuer found, so the
            // lookup returns null instead of failing.
            null
        }
    }
}
