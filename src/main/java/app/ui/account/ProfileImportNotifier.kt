/*
 * Redeems the code on the IO dispatcher, then reports the outcome in a toast on the caller's
 * context.
 */
package app.ui.account

import android.widget.Toast
import com.github.kr328.clash.R
import com.github.kr328.clash.feature.profile.UserCenterActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class ProfileImportNotifier(
    private val code: String,
    private val activity: UserCenterActivity,
) {
    suspend operator fun invoke() {
        val result = withContext(Dispatchers.IO) { ProfileFetcher(code).invoke() }
        // On success the returned string is the toast text, and the activity is told of the import
        // before refreshUserCenter(true, true) runs. On failure the exception message is shown, or
        // the unknown_error text if there is no message.
        result.onSuccess { message ->
            Toast.makeText(activity, message, Toast.LENGTH_LONG).show()
            activity.onProfileImported()
            activity.refreshUserCenter(true, true)
        }.onFailure { exception ->
            Toast.makeText(activity, exception.message ?: activity.getString(R.string.unknown_error), Toast.LENGTH_SHORT).show()
        }
    }
}
