package app.update

/** The build's version, the same one the update check sends (1.0.1, code 101). */
object BuildConfig {
    const val VERSION_CODE = 101
}
