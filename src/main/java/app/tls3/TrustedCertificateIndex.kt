/*
 * Indexes trusted certificates by subject so that a certificate's issuer can be found by a map
 * lookup and then confirmed by checking the signature. The constructor fills the map once, and
 * lookups only read it.
 */
package app.tls3

import java.security.cert.X509Certificate
import okhttp3.internal.tls.TrustRootIndex as IssuerIndex
import javax.security.auth.x500.X500Principal

/** Indexes trusted certificates by subject to make building certificate chains fast. */
internal class TrustedCertificateIndex : IssuerIndex {
    /**
     * A set per subject, because several trusted certificates may share one subject.
     */
    private val issuersBySubject: MutableMap<X500Principal, MutableSet<X509Certificate>>

    constructor(vararg trustedCertificates: X509Certificate) {
        this.issuersBySubject = mutableMapOf()
        for (certificate in trustedCertificates) {
            val subject = certificate.subjectX500Principal
            // The set is created the first time a subject is seen.
            val subjectCertificates = issuersBySubject.getOrPut(subject) {
                mutableSetOf()
            }
            subjectCertificates.add(certificate)
        }
    }

    override fun findByIssuerAndSignature(leaf: X509Certificate): X509Certificate? {
        val issuer = leaf.issuerX500Principal
        val issuers = issuersBySubject[issuer]
        if (issuers == null) return null
        // Candidates are tried in insertion order, and the first whose public key verifies the
        // leaf is returned.
        for (probablyIssuer in issuers) {
            try {
                leaf.verify(probablyIssuer.publicKey)
                return probablyIssuer
            } catch (ignored: Exception) {
                // Not signed by this certificate; try the next one.
            }
        }
        return null
    }

    /**
     * Two indexes are equal when they hold the same certificates under the same subjects.
     */
    override fun equals(other: Any?): Boolean = other === this ||
        other is TrustedCertificateIndex && other.issuersBySubject == this.issuersBySubject

    override fun hashCode(): Int = issuersBySubject.hashCode()
}
