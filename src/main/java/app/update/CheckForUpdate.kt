package app.update

import androidx.appcompat.app.AppCompatActivity

/**
 * The update check of the about screens. With [silent] set (a check the user asked for) an app
 * that is up to date gets the "up to date" toast, and the time of the check is not stored.
 */
suspend fun checkForUpdate(activity: AppCompatActivity, silent: Boolean) {
    UpdateChecker(activity, silent).run()
}
