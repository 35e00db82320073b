package app.tls3

import app.common.ListTransformer
import java.security.GeneralSecurityException
import java.security.cert.X509Certificate
import java.util.ArrayDeque
import javax.net.ssl.SSLPeerUnverifiedException
import okhttp3.internal.tls.TrustRootIndex as IssuerIndex

/**
 * Builds a chain [leaf → root] out of the server's presented certificates that ends
 * in a certificate known to [index]. Issuers are taken from [index] where possible and
 * otherwise from the presented list, whose signatures are checked on the way up.
 */
internal class CertificateChainCleaner(private val index: IssuerIndex) : ListTransformer<X509Certificate>() {

    override fun transform(
        hostname: String,
        chain: List<X509Certificate>
    ): List<X509Certificate> {
        // The first presented certificate is taken as the leaf; an empty chain throws here, before
        // any checks.
        val queue = ArrayDeque(chain)
        val result = mutableListOf(queue.removeFirst())
        var foundTrustedCertificate = false

        // At most 9 steps up the chain; if none ends the walk, the chain is rejected as too long.
        repeat(9) {
            val toVerify = result[result.size - 1]
            val issuer = index.findByIssuerAndSignature(toVerify)
            if (issuer != null) {
                // A leaf that is itself in the index is not added a second time.
                if (result.size > 1 || toVerify != issuer) {
                    result.add(issuer)
                }
                if (issuer.issuerDN == issuer.subjectDN) {
                    try {
                        issuer.verify(issuer.publicKey)
                        return result // Reached a self-signed trusted root.
                    } catch (e: GeneralSecurityException) {
                        // Not actually self-signed; keep walking up the chain.
                    }
                }
                // A trusted issuer was reached but is not a verified self-signed root, so the walk
                // goes on to find more of the chain.
                foundTrustedCertificate = true
                return@repeat
            }

            // No trusted issuer; look for the signer among the presented certificates.
            val i = queue.iterator()
            while (i.hasNext()) {
                val candidate = i.next()
                if (toVerify.issuerDN != candidate.subjectDN) continue
                try {
                    toVerify.verify(candidate.publicKey) // Signature actually binds.
                } catch (e: GeneralSecurityException) {
                    continue
                }
                // Each presented certificate is used at most once, so a cycle among presented
                // certificates cannot repeat.
                i.remove()
                result.add(candidate)
                return@repeat
            }
            if (!foundTrustedCertificate) {
                // No trusted certificate was reached, so the chain is refused.
                throw SSLPeerUnverifiedException("Failed to find a trusted cert that signed $toVerify")
            }
            // A trusted certificate was already reached, so the chain built so far is returned.
            return result
        }
        throw SSLPeerUnverifiedException("Certificate chain too long: $result")
    }

    override fun equals(other: Any?): Boolean = other === this ||
        other is CertificateChainCleaner && other.index == index

    override fun hashCode(): Int = index.hashCode()
}
