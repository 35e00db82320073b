package app.provider

/**
 * Authorities of the app's content providers (see AndroidManifest.xml).
 */
object ProviderAuthorities {
    /** StatusProvider: the service state and the current profile. */
    const val PROFILE = "com.github.kr328.clash.status"

    /** FilesProvider: the profiles' files as documents. */
    const val DOCUMENTS = "com.github.kr328.clash.files"
}
