package app.runner

import android.app.Activity
import android.hardware.camera2.CameraDevice
import android.os.Build
import android.os.Trace
import app.api.UserRepository
import app.background.BackgroundTask
import app.camera.ClientHolder
import app.camera.ControllerRef
import app.camera.ListenerItem
import app.camera.PendingFlusher
import app.camera.Session
import app.camera.SessionState
import app.common.FontFileUtil
import app.common.MetadataParser
import app.common.Precondition
import app.common.TraceLabels
import app.control.ControllerHolder
import app.database.AccessControlRepository
import app.database.PendingDao
import app.functions.PerfTracker
import app.futures.FutureHandle
import app.futures.ValueCompleter
import app.graphics.ClientHolderWrapper
import app.graphics.FontLoader
import app.maps.MapCapacity
import app.recreate.ActivityRecreateCallback
import app.recreate.ReflectionCache
import app.runnables.ActionRunnable
import app.signals.Flag
import app.support.QueryParam
import app.surface.Stopper
import app.surface.SurfaceHolder
import app.tasks.Closer
import app.work.Closeable2
import app.work.Updater
import com.github.kr328.clash.MainActivity
import com.github.kr328.clash.feature.settings.AboutActivity
import io.analytics.Analytics
import io.crashreport.CrashReport
import java.util.LinkedHashSet
import java.util.concurrent.ScheduledFuture

/**
 * Runs one of several small deferred actions on [target], selected by [kind].
 */
class DispatchTask(val kind: Int, val target: Any?) : Runnable {

    /**
     * Each kind expects one specific target type; a mismatched target throws ClassCastException.
     */
    override fun run() {
        when (kind) {
            0 -> {
                val el = target as ConfigHolder
                synchronized(el.lock) {
                    // The pending value is taken and nulled under the lock before delivery, so
                    // each value is delivered at most once. Clearing scheduled lets a later value
                    // schedule a new run.
                    el.scheduled = null
                    val pendingMetadata = el.pending
                    if (pendingMetadata != null) {
                        el.pending = null
                        el.deliver(pendingMetadata)
                    }
                }
            }

            1 -> {
                (target as Nopper).perform()
            }

            2 -> {
                (target as HolderWrapper).delegate as LockedSet
            }

            3 -> {
                (target as Closer).finish()
            }

            4 -> {
                val ch = target as ClientHolder
                if (ch.session.state == 4) {
                    ch.session.tryOpen(false)
                }
            }

            5 -> {
                val ch = target as ClientHolderWrapper
                if ((ch.subject as Session).state == 9) {
                    (ch.subject as Session).reopen()
                }
            }

            6 -> {
                (target as FutureHandle).cancel(true)
            }

            7 -> {
                (target as ScheduledFuture<*>).cancel(true)
            }

            8 -> {
                (target as ValueCompleter).complete(null)
            }

            9 -> {
                (target as Closeable2).close()
            }

            10 -> {
                val updater = target as Updater
                // The flag is set before update() so that update() sees the finished state.
                updater.finished = true
                updater.update()
            }

            11 -> {
                (target as Releaser).release()
            }

            12 -> {
                (target as Stopper).stop()
            }

            13 -> {
                val map = (target as IncludedLayouts).entries
                if (map != null) {
                    for (entry in map.values) {
                        entry.release()
                    }
                }
            }

            14 -> {
                val activity = target as AboutActivity
                val btn = activity.checkUpdateButton
                btn.isEnabled = true
                val btn2 = activity.checkUpdateButton
                btn2.text = activity.getString(com.github.kr328.clash.common.string.R.string.check_update)
            }

            15 -> {
                val flag = target as Flag
                // The flag is raised before signalling so that woken waiters observe it.
                flag.raised = true
                flag.signal()
            }

            16 -> {
                val map = (target as PendingDao).entries
                if (map != null) {
                    for (entry in map.values) {
                        entry.release()
                    }
                }
            }

            17 -> {
                (target as SurfaceHolder).release()
            }

            18 -> {
                val rh = target as androidx.activity.k_2
                val action = rh.J
                if (action != null) {
                    action.run()
                    // The action is cleared only after it runs, so if run() throws, J stays set.
                    rh.J = null
                }
            }

            19 -> {
                androidx.activity.p_2.a(target as androidx.activity.p_2)
            }

            20 -> {
                loadEmojiMetadata()
            }

            21 -> {
                val holder = target as androidx.lifecycle.F_2
                val resumedCount = holder.J
                val lifecycle = holder.N
                // ON_PAUSE is dispatched before ON_STOP in the same pass, and the ON_STOP check
                // relies on K, which the pause branch sets.
                if (resumedCount == 0) {
                    holder.K = true
                    lifecycle.d(androidx.lifecycle.l_2.ON_PAUSE)
                }
                if (holder.I == 0 && holder.K) {
                    lifecycle.d(androidx.lifecycle.l_2.ON_STOP)
                    holder.L = true
                }
            }

            22 -> {
                val activity = target as MainActivity
                // This guard makes the cold-start event fire at most once per activity instance.
                if (!activity.launchHealthChecked) {
                    activity.launchHealthChecked = true
                    val coldStartMs = PerfTracker.stopTimer("app_cold_start")
                    Analytics.track(
                        "app_cold_start",
                        MapCapacity.mapOf(
                            QueryParam("result", "initial_render"),
                            QueryParam("duration_ms", coldStartMs.toString()),
                            QueryParam("logged_in", UserRepository.hasUserInfo().toString()),
                            QueryParam("vip", UserRepository.isVipUser().toString())
                        )
                    )
                }
            }

            23 -> {
                val activity = target as Activity
                // A finishing activity is left alone rather than recreated.
                if (activity.isFinishing) {
                    // nothing to do
                } else if (Build.VERSION.SDK_INT >= 28) {
                    activity.recreate()
                } else {
                    // Before API 28, relaunch through reflection where possible; any failure falls back to recreate().
                    val isOAorOPreview = Build.VERSION.SDK_INT == 26 || Build.VERSION.SDK_INT == 27
                    if (!isOAorOPreview || ReflectionCache.requestRelaunchMethod != null) {
                        if (ReflectionCache.stopMethod != null || ReflectionCache.legacyStopMethod != null) {
                            try {
                                // A null token or main thread throws into the catch below, which
                                // falls through to a plain recreate().
                                val token = ReflectionCache.tokenField.get(activity)
                                    ?: throw IllegalStateException()
                                val mainThread = ReflectionCache.mainThreadField.get(activity)
                                    ?: throw IllegalStateException()

                                val lifecycleCallback = ActivityRecreateCallback(activity)

                                // The callback is registered before the relaunch starts. The
                                // finally block posts the follow-up runnable even when invoke or
                                // recreate throws.
                                activity.application.registerActivityLifecycleCallbacks(lifecycleCallback)

                                ReflectionCache.mainHandler.post(ActionRunnable(lifecycleCallback, 17, token))
                                try {
                                    if (isOAorOPreview) {
                                        // Arguments are passed by position and must match the
                                        // reflected method's parameter list. A mismatch throws,
                                        // and the catch then falls back to recreate().
                                        ReflectionCache.requestRelaunchMethod!!.invoke(
                                            mainThread, token, null, null, 0,
                                            false, null,
                                            null, false, false
                                        )
                                    } else {
                                        activity.recreate()
                                    }
                                } finally {
                                    ReflectionCache.mainHandler.post(
                                        ActionRunnable(activity.application, 18, lifecycleCallback)
                                    )
                                }
                                // Returning here skips the fallback recreate() below, so the
                                // activity is never recreated twice.
                                return
                            } catch (_: Throwable) {
                            }
                        }
                    }
                    activity.recreate()
                }
            }

            24 -> {
                val task = target as BackgroundTask
                try {
                    // Failures are logged, not rethrown, so the thread running this task
                    // continues.
                    task.execute()
                } catch (e: Throwable) {
                    CrashReport.log("background task failed: ${e.message}")
                }
            }

            25 -> {
                val session = target as Session
                // Both flags are cleared before branching, so any open or close path started below
                // sees them as false.
                session.configAndClosePending = false
                session.configAndCloseActive = false
                session.debugLog("OpenCameraConfigAndClose is done, state: ${SessionState.nameOf(session.state)}")
                when (SessionState.ordinalOf(session.state)) {
                    1, 4 -> {
                        Precondition.check(null, session.pendingSessions.isEmpty())
                        session.finishClose()
                    }

                    6 -> {
                        // A non-zero error code goes through the reopen handler instead of opening
                        // directly.
                        if (session.errorCode != 0) {
                            session.debugLog("OpenCameraConfigAndClose in error: ${Session.errorName(session.errorCode)}")
                            session.reopenHandler.trigger()
                        } else {
                            session.tryOpen(false)
                        }
                    }

                    else -> {
                        session.debugLog("OpenCameraConfigAndClose finished while in state: ${SessionState.nameOf(session.state)}")
                    }
                }
            }

            26 -> {
                (target as CameraDevice).close()
            }

            27 -> {
                val ch = target as ControllerHolder
                // Cancelled holders are skipped without checking the session state.
                if (!ch.cancelled) {
                    val controllerRef = ch.payload as ControllerRef
                    Precondition.check(
                        null,
                        controllerRef.session.state == 7 || controllerRef.session.state == 6
                    )
                    if (controllerRef.shouldForceOpen()) {
                        controllerRef.session.tryForceOpen(true)
                    } else {
                        controllerRef.session.tryOpen(true)
                    }
                }
            }

            28 -> {
                val flusher = target as PendingFlusher
                synchronized(flusher.lock) {
                    if (!flusher.pending.isEmpty()) {
                        // Flush and clear both run under the lock, so nothing added under the same
                        // lock can be cleared without being flushed. Clearing in finally drops the
                        // batch even if flush throws.
                        try {
                            flusher.flush(flusher.pending)
                        } finally {
                            flusher.pending.clear()
                        }
                    }
                }
            }

            else -> {
                // Any unlisted kind expects a LinkedHashSet, which iterates in insertion order.
                for (item in target as LinkedHashSet<*>) {
                    (item as ListenerItem).dispatch(item)
                }
            }
        }
    }

    private fun loadEmojiMetadata() {
        val el = target as androidx.emoji2.text.o_2
        // Loading is skipped entirely when no callback is set.
        synchronized(el.d) {
            val callback = el.h
            if (callback == null) return
        }
        try {
            val result = el.d()
            val code = result.resultCode
            if (code == 2) {
                synchronized(el.d) {
                }
            }
            // Any non-zero result code is thrown into the catch, so the callback receives
            // onFailed.
            if (code != 0) {
                throw RuntimeException("fetchFonts result is not OK. ($code)")
            }
            val metadataRepo = try {
                // Each beginSection is paired with an endSection in a finally, so the trace
                // sections close in reverse order even when something throws.
                Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface")
                val context = el.a
                Trace.beginSection(TraceLabels.sectionName("TypefaceCompat.createFromFontInfo"))
                val fontFetcher = try {
                    FontLoader.creator.createFromFontInfoList(context, arrayOf(result), 0)
                } finally {
                    Trace.endSection()
                }
                val mapping = FontFileUtil.mapUriToBuffer(el.a, result.uri)
                // A missing mapping or a null typeface both end in onFailed through the catch.
                if (mapping == null || fontFetcher == null) {
                    throw RuntimeException("Unable to open file.")
                }
                try {
                    Trace.beginSection("EmojiCompat.MetadataRepo.create")
                    AccessControlRepository(fontFetcher, MetadataParser.parse(mapping))
                } finally {
                    Trace.endSection()
                }
            } finally {
                Trace.endSection()
            }
            // The callback is read again under the lock instead of reusing the earlier read. If it
            // is now null, the result is dropped.
            synchronized(el.d) {
                val callback = el.h
                callback?.onLoaded(metadataRepo)
            }
            // b() runs on both the success and failure paths.
            el.b()
        } catch (e: Throwable) {
            synchronized(el.d) {
                val callback = el.h
                callback?.onFailed(e)
            }
            el.b()
        }
    }
}
