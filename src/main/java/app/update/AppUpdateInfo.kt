/*
 * Immutable description of one release: version name and code, update and forced-update flags,
 * minimum supported code, changelog, file name, size, SHA-256, signature fingerprint, download
 * links and sources.
 */
package app.update

data class AppUpdateInfo(
    val releaseId: Long,
    val versionName: String,
    val versionCode: Long,
    val updateAvailable: Boolean,
    val forceUpdate: Boolean,
    val minSupportedVersionCode: Long,
    val title: String,
    val changelog: List<*>,
    val fileName: String,
    val fileSize: Long,
    val sha256: String,
    val signatureFingerprint: String,
    val downloadSiteUrl: String,
    val installGuideUrl: String,
    val sources: List<*>,
    val legacyDownloadUrl: String
)
