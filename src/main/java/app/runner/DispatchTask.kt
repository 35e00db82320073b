/*
 * Runs one deferred action chosen by the integer kind, casting target to the type that action
 * expects, so a mismatched target throws ClassCastException when run. A kind with no matching
 * branch does nothing.
 */
package app.runner

import android.hardware.camera2.CameraDevice
import app.api.UserRepository
import app.functions.PerfTracker
import app.functions.Task
import com.github.kr328.clash.MainActivity
import com.github.kr328.clash.R
import com.github.kr328.clash.feature.settings.AboutActivity
import io.analytics.Analytics
import io.crashreport.CrashReport
import java.util.concurrent.ScheduledFuture

/**
 * Runs one of several small deferred actions on [target], selected by [kind].
 */
class DispatchTask(val kind: Int, val target: Any?) : Runnable {

    override fun run() {
        when (kind) {
            // cancel(true) also interrupts the thread running the future if it has already
            // started.
            7 -> {
                (target as ScheduledFuture<*>).cancel(true)
            }

            // Re-enables the about screen's update button and restores its default label.
            14 -> {
                val activity = target as AboutActivity
                val btn = activity.checkUpdateButton
                btn.isEnabled = true
                val btn2 = activity.checkUpdateButton
                btn2.text = activity.getString(R.string.check_update)
            }

            22 -> {
                val activity = target as MainActivity
                // The flag on the activity makes repeat runs skip this block, so the cold-start
                // event is sent at most once per activity instance.
                if (!activity.launchHealthChecked) {
                    activity.launchHealthChecked = true
                    // elapsed, not stopTimer: stopTimer would send a second app_cold_start of its own.
                    val coldStartMs = PerfTracker.elapsed("app_cold_start")
                    Analytics.track(
                        "app_cold_start",
                        mapOf(
                            "result" to "initial_render",
                            "duration_ms" to coldStartMs.toString(),
                            "logged_in" to UserRepository.hasUserInfo().toString(),
                            "vip" to UserRepository.isVip().toString()
                        )
                    )
                }
            }

            24 -> {
                val task = target as Task
                // Failures are logged to the crash reporter instead of propagating, so a failing
                // task does not break the thread that runs it.
                try {
                    task.call()
                } catch (e: Throwable) {
                    CrashReport.log("background task failed: ${e.message}")
                }
            }

            26 -> {
                (target as CameraDevice).close()
            }
        }
    }
}
