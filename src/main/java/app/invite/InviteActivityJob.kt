/*
 * Both repository reads run on Dispatchers.IO. Binding and the toast run on the caller's
 * dispatcher, after each withContext returns.
 */
package app.invite

import android.widget.Toast
import app.api.InviteInfo
import app.api.UserRepository
import app.model.ErrorResult
import app.model.StaleResult
import app.model.SuccessResult
import com.github.kr328.clash.feature.invite.InviteActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Shows the stored invite info first, then the freshly loaded one; a toast only if nothing could be shown.
internal suspend fun InviteActivityJob(activity: InviteActivity) {
    var resolvedInfo = withContext(Dispatchers.IO) {
        UserRepository.getStoredInviteConfig()
    }
    resolvedInfo?.let { InviteActivity.bindInviteInfo(activity, it) }
    val result = withContext(Dispatchers.IO) {
        InviteLoader()
    }
    // Success and stale results both replace the stored info, and any other result keeps it. For
    // example, stored info plus an error binds the stored info again and shows no toast.
    when (result) {
        is SuccessResult -> resolvedInfo = result.data as InviteInfo
        is StaleResult -> resolvedInfo = result.data as InviteInfo
        else -> Unit
    }
    if (resolvedInfo != null) {
        InviteActivity.bindInviteInfo(activity, resolvedInfo)
    } else if (result is ErrorResult) {
        Toast.makeText(activity, result.message, Toast.LENGTH_SHORT).show()
    }
}
