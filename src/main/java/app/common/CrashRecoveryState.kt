package app.common

/**
 * Set at process start when the launches before this one did not reach the home screen; read and
 * cleared by MainActivity, which then offers the rollback to the previous version.
 */
object CrashRecoveryState {
    /** Launches in a row that ended before MainActivity.main() reset the counter. */
    const val BAD_LAUNCH_LIMIT = 2

    @JvmStatic
    var pending = false
}
