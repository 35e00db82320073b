package app.tls3

import app.common.HostNames
import app.net.HostPatterns
import java.security.cert.CertificateParsingException
import java.security.cert.X509Certificate
import java.util.Locale
import javax.net.ssl.HostnameVerifier
import javax.net.ssl.SSLException
import javax.net.ssl.SSLSession

/**
 * Checks [X509Certificate] certificates to see if they "match" a requested hostname.
 * An IP address matches if any of the certificate's subject alternative names of type
 * IP address matches it; a hostname matches if any of the subject alternative names of
 * type DNS name matches it, including wildcard matches. Certificates without such
 * entries never match.
 */
internal object CertificateHostnameVerifier : HostnameVerifier {

    /**
     * These are the X.509 GeneralName tags used by subjectAlternativeNames: 7 is iPAddress and 2
     * is dNSName.
     */
    private const val VERIFY_AS_IP_ADDRESS: Int = 7
    private const val VERIFY_AS_HOST_NAME: Int = 2

    override fun verify(host: String, session: SSLSession): Boolean = when {
        // Only ASCII hostnames are checked; any other hostname never matches.
        !host.isAscii() -> false
        else -> try {
            // Only the first peer certificate is matched. An SSLException, including an unverified
            // peer, counts as no match.
            matchesCertificate(host, session.peerCertificates[0] as X509Certificate)
        } catch (e: SSLException) {
            false
        }
    }

    private fun matchesCertificate(host: String, certificate: X509Certificate): Boolean = when {
        // Both the host and each IP entry go through canonicalHost before they are compared.
        HostPatterns.IP_ADDRESS.matches(host) -> HostNames.canonicalHost(host).let { ipAddress ->
            // only check altnames of type IP Address
            subjectAltNames(certificate, VERIFY_AS_IP_ADDRESS).any { ipAddress == HostNames.canonicalHost(it) }
        }
        else -> { // Target host is a hostname.
            // Locale.US keeps lowercasing independent of the device locale, so an 'I' never
            // becomes a dotless 'i'.
            val hostName = if (host.isAscii()) host.lowercase(Locale.US) else host
            // only check altnames of type DNSName
            subjectAltNames(certificate, VERIFY_AS_HOST_NAME).any { it.assertMatches(hostName) }
        }
    }

    /**
     * Returns true if this subject alternative name matches [hostName], including
     * wildcard matches.
     */
    private fun String.assertMatches(hostName: String): Boolean {
        // Names that are empty, start with a dot or end in ".." never match.
        if (hostName.isEmpty() || hostName.startsWith(".") || hostName.endsWith("..")) return false // Invalid domain name
        if (isEmpty() || startsWith(".") || endsWith("..")) return false // Invalid domain name

        // A trailing dot is added to both sides so that "example.com" and "example.com." compare
        // equal.
        val absoluteHost = if (!hostName.endsWith(".")) "$hostName." else hostName
        var pattern = if (!endsWith(".")) "$this." else this
        if (pattern.isAscii()) pattern = pattern.lowercase(Locale.US)

        if (!pattern.contains("*")) return absoluteHost == pattern

        // Only a single leftmost "*." wildcard is accepted, so "f*.example.com" and "*.*.com" are
        // refused.
        if (!pattern.startsWith("*.") || pattern.indexOf('*', startIndex = 1) != -1) return false
        if (absoluteHost.length < pattern.length) return false // Too short.
        if ("*." == pattern) return false // Wildcard '*.' is illegal.

        // For "*.example.com." the suffix is ".example.com.". For "a.example.com." the prefix
        // length is 1 and has no dot, so it matches. For "a.b.example.com." the prefix "a.b" has a
        // dot, so it does not match.
        val suffix = pattern.substring(1)
        if (!absoluteHost.endsWith(suffix)) return false
        val prefixLength = absoluteHost.length - suffix.length
        // The wildcard may only stand for a single label.
        return prefixLength <= 0 || absoluteHost.lastIndexOf('.', startIndex = prefixLength - 1) == -1
    }

    /**
     * Returns true if this string has as many UTF-8 bytes as characters, i.e. it is ASCII only.
     */
    private fun String.isAscii(): Boolean {
        val endIndex = length
        require(endIndex >= 0) { "endIndex < beginIndex: $endIndex < 0" }
        require(endIndex <= length) { "endIndex > string.length: $endIndex > $length" }

        // This counts UTF-8 bytes: 1 below U+0080, 2 below U+0800, 3 for other BMP chars and 4 for
        // a valid surrogate pair.
        var byteCount = 0L
        var i = 0
        while (i < endIndex) {
            val c = this[i]
            if (c < '\u0080') {
                byteCount += 1
                i++
            } else if (c < '\u0800') {
                byteCount += 2
                i++
            } else if (c < '\ud800' || c > '\udfff') {
                byteCount += 3
                i++
            } else {
                val low = if (i + 1 < endIndex) this[i + 1] else '\u0000'
                if (c > '\udbff' || low < '\udc00' || low > '\udfff') {
                    // A lone surrogate counts as a single replacement byte.
                    byteCount += 1
                    i++
                } else {
                    byteCount += 4
                    i += 2
                }
            }
        }
        // Any char needing 2 or more bytes pushes the count past length. For example, "né" has
        // length 2 but 3 bytes, so it is not ASCII.
        return byteCount.toInt() == length
    }

    private fun subjectAltNames(
        certificate: X509Certificate,
        type: Int
    ): List<String> = try {
        // This is null when the certificate has no SAN extension. That case and a parse failure
        // both give an empty list, so nothing matches.
        val subjectAltNames = certificate.subjectAlternativeNames
        if (subjectAltNames == null) {
            emptyList()
        } else {
            // Entries shorter than two slots or of another type are dropped.
            subjectAltNames.mapNotNull { subjectAltName ->
                // The type is in slot 0 and the altName in slot 1.
                if (subjectAltName == null || subjectAltName.size < 2) null
                else if (subjectAltName[0] != type) null
                else subjectAltName[1] as String?
            }
        }
    } catch (e: CertificateParsingException) {
        emptyList()
    }
}
