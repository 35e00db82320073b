package io.analytics

import app.analytics2.Envelope
import app.analytics2.EventQueue
import app.analytics2.EventRules
import app.analytics2.HttpSender
import app.analytics2.IdGenerator
import app.analytics2.IdentityStore
import app.analytics2.PollingFetcher
import app.analytics2.QueueStorage
import app.callbacks.ConfigCallback
import app.jobs.AnalyticsState
import app.jobs.PayloadPhone
import app.runner.CrashStoreDeviceIdProvider
import android.app.Application
import android.content.Context
import android.util.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * Analytics SDK facade.
 *
 * - While the polled kill switch ([setKillSwitchPolled]) is set, [track] drops events, as it does
 *   the polled config's blocked events.
 * - device_id comes from the config's provider, else the crash SDK's preferences; without it
 *   events are dropped.
 */
object Analytics {

    /**
     * Volatile so that install and __reset on one thread are seen by calls on other threads.
     */
    @Volatile
    internal var state: AnalyticsState? = null

    @JvmStatic
    fun flush() {
        // Does nothing before install. The flush runs on the SDK scope, not the caller's thread.
        val s = state ?: return
        s.scope.launch { s.queue.flushPending() }
    }

    /**
     * Initializes the SDK. Idempotent; a second call is ignored with a warning.
     */
    @JvmStatic
    fun install(context: Context, config: AnalyticsConfig) {
        if (state != null) {
            Log.w("Analytics", "install called twice, ignoring second call")
            return
        }
        // The application context is kept so that no Activity is held for the SDK's lifetime.
        val appContext = context.applicationContext
        val sender = HttpSender(config.endpoint, config.apiKey)
        val store = IdentityStore(appContext)
        val net = QueueStorage(appContext)
        // SupervisorJob: a failing coroutine does not cancel the rest of the SDK.
        val job = SupervisorJob()
        val scope = CoroutineScope(Dispatchers.IO + job)
        val queue = EventQueue(
            config.maxBatchSize,
            config.maxBatchIntervalMs,
            { items -> sender.postEvents(items) },
            net,
            job
        )
        // When the config gives no provider, device ids come from the crash SDK's store.
        val deviceIds = config.deviceIdProvider ?: CrashStoreDeviceIdProvider(12, appContext)
        // A poll interval of zero or less disables config polling.
        val cfgPoller = if (config.pollIntervalMs > 0L) {
            PollingFetcher(
                sender,
                config.pollIntervalMs,
                ConfigCallback(10, config),
                job
            )
        } else null

        val s = AnalyticsState(config, store, queue, cfgPoller, scope, deviceIds)
        state = s

        // Session tracking follows the activity lifecycle.
        (appContext as? Application)
            ?.registerActivityLifecycleCallbacks(PayloadPhone(s))
        if (cfgPoller != null) {
            // Start polling unless it is already running.
            val pollJob = cfgPoller.pollJob
            // Polling is launched only when no poll job is active, so a running poller is never
            // duplicated.
            if (pollJob == null || !pollJob.isActive) {
                cfgPoller.pollJob = cfgPoller.scope.launch { cfgPoller.poll() }
            }
        }
    }

    @JvmStatic
    fun isInstalled(): Boolean = state != null

    @JvmStatic
    fun identify(userId: String) {
        val s = state ?: return
        // An empty id is ignored and the current user id is kept.
        if (userId.isEmpty()) return
        s.userId = userId
    }

    @JvmStatic
    fun reset() {
        val s = state ?: return
        s.userId = null
        // Start a new session.
        val store = s.idStore
        // Starts a fresh session at once and persists it under the same "id" and "last" keys that
        // track uses.
        val now = store.clock().toLong()
        store.sessionId = IdGenerator.generate(now)
        store.lastActivityMs = now
        store.prefs.edit().putString("id", store.sessionId).putLong("last", store.lastActivityMs).apply()
    }

    /** Kill switch from the polled config: while set, tracked events are dropped. */
    @JvmStatic
    fun setKillSwitchPolled(killed: Boolean) {
        state?.let {
            it.killSwitch = killed
        }
    }

    /** Queues an event; it is sent from the SDK's coroutine scope, not the calling thread. */
    @JvmStatic
    @JvmOverloads
    fun track(name: String, properties: Map<String, Any> = emptyMap()) {
        val s = state
        if (s == null) {
            Log.w("Analytics", "track called before install: $name")
            return
        }
        if (s.killSwitch) return
        if (!Envelope.NAME_PATTERN.matches(name)) {
            Log.w("Analytics", "invalid event_name (must be snake_case): $name")
            return
        }
        if (name in s.blockedEvents) return
        // Events and prefixes listed in EventRules are never sampled out. The polled config's
        // override for an event replaces the installed rate.
        val sampleRate = s.samplingOverrides[name] ?: s.config.sampleRate
        // A rate of 1.0 or more keeps every event and 0.0 or less drops every sampled event. For
        // example, 0.25 keeps about one event in four.
        if (name !in EventRules.UNSAMPLED_EVENTS && EventRules.UNSAMPLED_PREFIXES.none { name.startsWith(it) }) {
            if (!(sampleRate >= 1.0 || sampleRate > 0.0 && Math.random() < sampleRate)) return
        }
        // The configured provider, else the crash SDK's stored device_id. When it is missing, it
        // becomes "" and the event is dropped.
        val deviceId = s.deviceIds() ?: ""
        if (deviceId.isEmpty()) {
            Log.w("Analytics", "device_id unavailable (is the crash SDK installed?), drop $name")
            return
        }
        val store = s.idStore
        val now = store.clock().toLong()
        // A new session starts after 30 minutes without events.
        if (now - store.lastActivityMs >= 1800000L) {
            store.sessionId = IdGenerator.generate(now)
        }
        // Each tracked event extends the session and is persisted asynchronously with apply().
        store.lastActivityMs = now
        store.prefs.edit().putString("id", store.sessionId).putLong("last", store.lastActivityMs).apply()

        val sessionId = store.sessionId
        val userId = s.userId
        val appVersion = s.config.appVersion
        // The event id and timestamp use wall-clock time, while session timing uses the store's
        // clock.
        val timestamp = System.currentTimeMillis()
        val context = linkedMapOf<String, Any?>(
            "platform" to "android",
            "app_version" to appVersion,
            "sdk_version" to "0.1.0"
        )
        val event = Envelope(
            IdGenerator.generate(timestamp),
            name,
            timestamp,
            sessionId,
            deviceId,
            userId,
            properties,
            context
        )
        // The event is queued asynchronously, so track returns before it is in the queue.
        s.scope.launch { s.queue.enqueue(event) }
    }

    /**
     * Cancels polling, pending flushes and all SDK scopes before clearing state, so that install
     * can run again.
     */
    internal fun __reset() {
        val s = state ?: return
        val poller = s.poller
        if (poller != null) {
            poller.pollJob?.cancel()
            poller.pollJob = null
            poller.scope.coroutineContext[Job]?.cancel()
        }
        val queue = s.queue
        queue.flushJob?.cancel()
        queue.scope.coroutineContext[Job]?.cancel()
        s.scope.coroutineContext[Job]?.cancel()
        state = null
    }
}
