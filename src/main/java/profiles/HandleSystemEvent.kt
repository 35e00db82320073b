package profiles

import android.content.Context
import com.github.kr328.clash.service.ProfileReceiver

/**
 * After a boot, an update of the app or a clock change: plans the profile updates again.
 */
suspend fun HandleSystemEvent(context: Context) = ProfileReceiver.workerScheduler.processProfiles(context)
