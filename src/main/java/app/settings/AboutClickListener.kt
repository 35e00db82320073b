/*
 * Handles clicks on the About screen, with the action chosen by the kind given at construction.
 * Kind 0 closes the screen, and kind 1 starts an update check. Any other kind opens
 * LegalDocumentActivity with a title and a content string passed as extras.
 */
package app.settings

import android.content.Intent
import android.view.View
import androidx.lifecycle.lifecycleScope
import app.runner.DispatchTask
import app.update.checkForUpdate
import com.github.kr328.clash.feature.settings.AboutActivity
import com.github.kr328.clash.feature.settings.LegalDocumentActivity
import kotlinx.coroutines.launch

internal class AboutClickListener(
    private val activity: AboutActivity,
    private val kind: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                activity.finish()
            }
            1 -> {
                val activity = activity
                // The button is disabled and relabelled before the check is launched, so it cannot
                // be tapped again while the check is starting.
                activity.checkUpdateButton.isEnabled = false
                activity.checkUpdateButton.text = activity.getString(2131755958)
                activity.lifecycleScope.launch {
                    checkForUpdate(activity, true)
                }
                // This task is posted to run 1500 ms after the tap, whether or not the launched
                // update check has finished by then.
                activity.checkUpdateButton.postDelayed(
                    DispatchTask(14, activity),
                    1500L,
                )
            }
            // Kind 2 and the fallback branch differ only in which string resources supply the
            // title and content extras.
            2 -> {
                val activity = activity
                val title = activity.getString(2131755962)
                val content = activity.getString(2131756217)
                val intent =
                    Intent(activity, LegalDocumentActivity::class.java).apply {
                        putExtra("title", title)
                        putExtra("content", content)
                    }
                activity.startActivity(intent)
            }
            else -> {
                val activity = activity
                val title = activity.getString(2131755961)
                val content = activity.getString(2131756216)
                val intent =
                    Intent(activity, LegalDocumentActivity::class.java).apply {
                        putExtra("title", title)
                        putExtra("content", content)
                    }
                activity.startActivity(intent)
            }
        }
    }
}
