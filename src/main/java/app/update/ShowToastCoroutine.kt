/*
 * Reports a failed import twice: as a repository message and as a long Android toast.
 */
package app.update

import com.github.kr328.clash.R

suspend fun SubscriptionImporter.showToast() {
        repository.showMessage(activity.getString(R.string.error_import_failed))
        android.widget.Toast.makeText(activity, activity.getString(R.string.toast_import_failed), android.widget.Toast.LENGTH_LONG).show()
    }
