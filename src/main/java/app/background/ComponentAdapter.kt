package app.background

import app.actionmode.ActionModeBase
import app.analytics2.Envelope
import app.appcompat.ActivityDelegate
import app.appcompat.AlertParams
import app.appcompat.IndexedAnimatorListener
import app.backends.BackendContextFactory
import app.backends.BackendDependency
import app.callbacks.CursorCollector
import app.camera2.AvailabilityListener
import app.camera2.CameraDetails
import app.camera2.ExecutorCaptureCallback
import app.camera2.ExecutorStateCallback
import app.cameracompat.AvailabilityCallbackCompat
import app.cameracompat.CameraAccessExceptionCompat
import app.cameracompat.CameraManagerCompat
import app.cameracompat.SessionStateCallbackWrapper
import app.cameraimpl.AeState
import app.cameraimpl.AfState
import app.cameraimpl.AwbState
import app.cameraimpl.CameraCaptureResult
import app.cameraimpl.CameraRegistration
import app.cameraimpl.CameraStateRegistry
import app.cameraimpl.InternalCameraState
import app.cameraimpl.TagBundle
import app.collections.SimpleMap
import app.common.CoroutineResultHelper
import app.common.SocketAddresses
import app.compat.CompatHolder
import app.configs.Config
import app.database.AccessControlRepository
import app.encoders.Encoder
import app.errors.StatusException
import app.events.ProxyActions
import app.eventstore.EventMetadata
import app.eventstore.EventStore
import app.eventstore.PersistedEvent
import app.eventstore.StoreFunction
import app.execution.CameraExecutor
import app.futures.FutureCallback
import app.futures.IndexedRunnable
import app.holders.ObjectPair
import app.home.NoticeClickListener
import app.home.NoticeDialogUi
import app.inject.Factory
import app.insets.InsetsHandler
import app.insets.RelativePadding
import app.instances.InstanceHolder
import app.logging.Logger
import app.menu.MenuBuilder
import app.menu.MenuWrapper
import app.params.OutputConfig
import app.params.SessionConfig
import app.profile.AppGlobals
import app.profile.ProfileExecutor
import app.results.RequestResult
import app.runner.CameraState
import app.runner.CameraStateError
import app.runner.IndexedFunction
import app.runner.InitializationException
import app.runner.Provider
import app.scheduling.ScheduledTask
import app.support.SupportCallback
import app.sync.CriticalSection
import app.tasks.PendingStatus
import app.tasks.ResultListener
import app.tasks.StatusListener
import app.text.StringUtils
import app.threads.MainHandler
import app.tracking.CameraTracker
import app.transport.TransportContext
import app.ui.AlertDialogBuilder
import app.ui.account.DialogDismissListener
import app.upload.Uploader
import app.view.InsetsRequester
import app.view.ViewHelper
import app.view.ViewInsets
import app.view.ViewInsetsListener
import app.workers.WorkerExecutor

import android.content.ComponentName
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.database.sqlite.SQLiteDatabase
import android.graphics.SurfaceTexture
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CaptureRequest
import android.hardware.camera2.CaptureResult
import android.hardware.camera2.TotalCaptureResult
import android.os.BaseBundle
import android.os.Handler
import android.text.TextUtils
import android.util.TypedValue
import android.view.ActionMode
import android.view.Gravity
import android.view.Menu
import android.view.Surface
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

import com.github.kr328.clash.MainActivity
import com.github.kr328.clash.core.bridge.TunInterface
import com.google.android.datatransport.cct.CctBackendFactory
import com.google.android.datatransport.runtime.backends.TransportBackendDiscovery
import com.google.android.gms.common.api.Status

import java.lang.reflect.InvocationTargetException
import java.net.InetSocketAddress
import java.text.SimpleDateFormat
import java.util.Collections
import java.util.Date
import java.util.Locale
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.atomic.AtomicBoolean

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED

import org.json.JSONArray
import org.json.JSONObject

/**
 * Two-slot adapter shared by several components; what [primary] and [secondary]
 * hold depends on the constructor that created it.
 */
class ComponentAdapter(
    var primary: Any?,
    var secondary: Any?
) : ViewInsetsListener,
    SupportCallback,
    Factory,
    CriticalSection,
    TunInterface,
    StoreFunction,
    CameraCaptureResult,
    FutureCallback,
    StatusListener {

    /**
     * Note the swap: the first argument ends up in secondary and the second in primary. The flag
     * is never read.
     */
    constructor(first: Any?, second: Any?, swapped: Boolean) : this(primary = second, secondary = first)

    /**
     * Only the encoder and the name are kept; config is not stored.
     */
    constructor(name: String, encoder: Encoder, config: Config) : this(primary = encoder, secondary = name)

    /**
     * Kind 6 keeps only the context. Any other kind sets up the persisted event queue, with the
     * preferences in primary and the clock in secondary. saveQueue and clearQueue depend on
     * exactly this layout.
     */
    constructor(context: Context, kind: Int) : this(null, null) {
        when (kind) {
            6 -> {
                secondary = null
                primary = context
            }
            else -> {
                val sharedPreferences = context.applicationContext
                    .getSharedPreferences("io.analytics.queue", 0)
                val clock = ProfileExecutor(2)
                primary = sharedPreferences
                secondary = clock
            }
        }
    }

    constructor(session: CameraCaptureSession, handlerHolder: CompatHolder) : this(
        primary = session,
        secondary = handlerHolder
    )

    constructor(device: CameraDevice, handlers: ObjectPair) : this(primary = device, secondary = handlers)

    /**
     * The manager is null if the service is not available. callbacks must be an adapter whose
     * primary is the listener-to-wrapper map and whose secondary is the handler, because
     * registerAvailability, unregisterAvailability and openCamera2 read it that way.
     */
    constructor(context: Context, callbacks: ComponentAdapter) : this(
        primary = context.getSystemService("camera") as CameraManager?,
        secondary = callbacks
    )

    @Throws(InitializationException::class)
    constructor(context: Context, managerSource: Any?, cameraIds: LinkedHashSet<*>) : this(null, null) {
        val tracker = CameraTracker()
        primary = HashMap<Any?, Any?>()
        secondary = tracker
        // A managerSource that is not a CameraManagerCompat is ignored, and a fresh one is built
        // on the main handler.
        val manager = if (managerSource is CameraManagerCompat) {
            managerSource
        } else {
            CameraManagerCompat.from(context, MainHandler.getInstance())
        }
        // Every id must be a String. All CameraDetails share the single tracker held in secondary,
        // and they are keyed by id in a HashMap, so the set's order is not kept.
        for (cameraId in cameraIds as LinkedHashSet<String>) {
            val details = CameraDetails(context, cameraId, manager, secondary as CameraTracker)
            (primary as HashMap<Any?, Any?>).put(cameraId, details)
        }
    }

    constructor() : this(null, null)

    /**
     * primary must be a MainActivity. The dialog is built empty and then filled by renderNotices,
     * the same method used to refresh it later.
     */
    fun buildNoticeDialog(notices: JSONArray, status: String?): NoticeDialogUi {
        val activity = primary as MainActivity
        val rootLayout = LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            val shape = GradientDrawable().apply {
                setColor(android.graphics.Color.WHITE)
                cornerRadius = 32f
            }
            background = shape
            val screenHeight = context.resources.displayMetrics.heightPixels
            // The dialog is fixed at 60% of the screen height. For example, a 2400 px screen gives
            // 1440 px.
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                (screenHeight * 0.6).toInt()
            )
        }

        TextView(activity).apply {
            setText(context.getString(2131755653))
            textSize = 20f
            typeface = Typeface.DEFAULT_BOLD
            setTextColor(android.graphics.Color.BLACK)
            gravity = Gravity.CENTER
            setPadding(0, 40, 0, 12)
            rootLayout.addView(this)
        }

        val statusView = TextView(activity).apply {
            gravity = Gravity.CENTER
            textSize = 12f
            setTextColor(android.graphics.Color.parseColor("#6B7280"))
            setPadding(40, 0, 40, 20)
            rootLayout.addView(this)
        }

        val scrollView = ScrollView(activity)
        val listContainer = LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(0, 0, 0, 20)
        }
        scrollView.addView(listContainer)
        // Height 0 with weight 1 gives the scroll view whatever space is left after the title,
        // status, divider and button. A long list then scrolls instead of pushing the button out
        // of view.
        rootLayout.addView(scrollView, LinearLayout.LayoutParams(-1, 0, 1f))

        View(activity).apply {
            layoutParams = LinearLayout.LayoutParams(-1, 1)
            setBackgroundColor(android.graphics.Color.parseColor("#EEEEEE"))
            rootLayout.addView(this)
        }

        val btnAction = TextView(activity).apply {
            setText(context.getString(2131755113))
            textSize = 16f
            setTextColor(android.graphics.Color.parseColor("#2196F3"))
            gravity = Gravity.CENTER
            setPadding(0, 32, 0, 32)
            rootLayout.addView(this)
        }

        val builder = AlertDialogBuilder(activity)
        (builder.params as AlertParams).view = rootLayout
        val dialog = builder.create()
        // The window background is made transparent so the rounded corners of the white shape
        // show.
        dialog.window?.setBackgroundDrawable(android.graphics.drawable.ColorDrawable(android.graphics.Color.TRANSPARENT))

        btnAction.setOnClickListener(DialogDismissListener(dialog, 1))

        // The returned state holds the views that renderNotices rewrites, so callers can refresh
        // the same dialog.
        val attachedState = NoticeDialogUi(dialog, listContainer, statusView)
        renderNotices(attachedState, notices, status)
        return attachedState
    }

    /**
     * Each map is copied under its own lock, so listeners run without holding either lock and may
     * change the maps (onComplete removes from secondary). Values are Booleans. When the app is
     * not in the foreground, only entries whose value is true are reached.
     */
    fun notifyListeners(appIsForeground: Boolean, event: Status) {
        val list: HashMap<Any?, Any?>
        synchronized(primary as Map<*, *>) {
            list = HashMap(primary as Map<*, *>)
        }

        val type2: HashMap<Any?, Any?>
        synchronized(secondary as Map<*, *>) {
            type2 = HashMap(secondary as Map<*, *>)
        }

        // Entries of the first map cannot be notified; reaching one fails.
        for (entry in list.entries) {
            if (appIsForeground || (entry.value as Boolean)) {
                entry.key!!
                throw ClassCastException()
            }
        }

        for (entry in type2.entries) {
            if (appIsForeground || (entry.value as Boolean)) {
                (entry.key as ResultListener).onResult(StatusException(event))
            }
        }
    }

    fun renderNotices(ui: NoticeDialogUi, notices: JSONArray, status: String?) {
        val statusView = ui.statusView
        // A blank status hides the view. Its text is also cleared so an old status cannot
        // reappear.
        if (status != null && !StringUtils.isBlank(status)) {
            statusView.setVisibility(View.VISIBLE)
            statusView.setText(status)
            statusView.setTextColor(android.graphics.Color.parseColor("#6B7280"))
        } else {
            statusView.setVisibility(View.GONE)
            statusView.setText("")
        }
        val listContainer = ui.listContainer
        // Clearing first makes repeated calls on the same dialog replace the list instead of
        // appending to it.
        listContainer.removeAllViews()
        val count = notices.length()
        for (i in 0 until count) {
            val item = notices.getJSONObject(i)
            val title = item.optString("title")
            val content = item.optString("content")
            // created_at is in seconds and is multiplied by 1000 for Date. A missing field reads
            // as 0, which shows the epoch day.
            val createdAt = item.optLong("created_at")
            // Only the date is shown, formatted with the default locale and time zone.
            val timeStr = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(
                Date(createdAt * 1000)
            )

            val context = primary as MainActivity
            val view = LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL
                val outValue = TypedValue()
                context.theme.resolveAttribute(
                    android.R.attr.selectableItemBackground, outValue, true
                )
                background = context.getDrawable(outValue.resourceId)
                setPadding(50, 30, 50, 30)
                isClickable = true
                isFocusable = true
                // Each row's listener captures its own title, content and time.
                setOnClickListener(NoticeClickListener(this@ComponentAdapter, title, content, createdAt))
            }

            TextView(context).apply {
                setText(title)
                textSize = 16f
                typeface = Typeface.DEFAULT_BOLD
                setTextColor(android.graphics.Color.parseColor("#333333"))
                maxLines = 1
                ellipsize = TextUtils.TruncateAt.END
                view.addView(this)
            }

            TextView(context).apply {
                setText(timeStr)
                textSize = 12f
                setTextColor(android.graphics.Color.parseColor("#999999"))
                setPadding(0, 8, 0, 0)
                view.addView(this)
            }

            listContainer.addView(view)
            // Dividers go only between rows. For example, three notices get two dividers and none
            // after the last.
            if (i < notices.length() - 1) {
                View(context).apply {
                    val lp = LinearLayout.LayoutParams(-1, 1)
                    lp.setMarginStart(50)
                    lp.setMarginEnd(50)
                    layoutParams = lp
                    setBackgroundColor(android.graphics.Color.parseColor("#EEEEEE"))
                    listContainer.addView(this)
                }
            }
        }
    }

    fun updateCameraState(observable: InternalCameraState, restoredAttachedOrError: CameraStateError?) {
        // Maps the internal state (by ordinal) to the public state type.
        val text = when (observable.ordinal) {
            0, 2 -> CameraState(5, restoredAttachedOrError)
            1, 4 -> CameraState(4, restoredAttachedOrError)
            // For ordinal 3 the incoming error is dropped. The result depends on whether any
            // registered camera is CLOSING, checked under the registry lock so registrations
            // cannot change mid-scan.
            3 -> {
                val registry = primary as CameraStateRegistry
                var anyClosing = false
                synchronized(registry.lock) {
                    for (entry in registry.registrations.entries) {
                        if ((entry.value as CameraRegistration).state == InternalCameraState.CLOSING) {
                            anyClosing = true
                        }
                    }
                }
                if (anyClosing) {
                    CameraState(2, null)
                } else {
                    CameraState(1, null)
                }
            }
            5 -> CameraState(2, restoredAttachedOrError)
            6, 7 -> CameraState(3, restoredAttachedOrError)
            else -> throw IllegalStateException("Unknown internal camera state: $observable")
        }

        text.toString()
        observable.toString()
        java.util.Objects.toString(restoredAttachedOrError)
        Logger.debug("CameraStateMachine")
        // The call below is skipped when the new state equals what d() returns, so an unchanged
        // state is not passed on again.
        if (!java.util.Objects.equals((secondary as androidx.lifecycle.A_2).d() as CameraState?, text)) {
            text.toString()
            Logger.debug("CameraStateMachine")
            (secondary as androidx.lifecycle.A_2).k(text)
        }
    }

    override fun onApplyInsets(view: View, insets: ViewInsets): ViewInsets {
        // Hands the handler a copy of the initial padding.
        val padding = RelativePadding()
        val initial = secondary as RelativePadding
        padding.start = initial.start
        padding.top = initial.top
        padding.end = initial.end
        padding.bottom = initial.bottom
        // The stored initial padding is never modified here, so every inset pass starts from the
        // same values even if the handler changes the copy it receives.
        return (primary as InsetsHandler).onApplyInsets(view, insets, padding)
    }

    @Throws(CameraAccessExceptionCompat::class)
    fun getConcurrentCameraIds(): Set<String> = Collections.emptySet<String>()

    /**
     * primary must be the repository holding the action-mode callback and wrappers, and secondary
     * the activity delegate. The callback is told first, then the delegate's popup, fade and
     * insets are cleaned up.
     */
    fun onActionModeDestroyed(mode: ActionModeBase) {
        val repository = primary as AccessControlRepository
        val wrapper = repository.getWrapper(mode)
        (repository.callback as ActionMode.Callback).onDestroyActionMode(wrapper)
        val delegate = secondary as ActivityDelegate
        if (delegate.actionModePopup != null) {
            // This drops a pending popup show so the popup does not appear after the mode has
            // ended.
            delegate.window.decorView.removeCallbacks(delegate.showActionModePopup)
        }
        if (delegate.actionModeView != null) {
            val previous = delegate.fadeAnimator
            if (previous != null) {
                // A running fade is cancelled before a new one starts, so two animators never
                // drive the same view.
                previous.cancel()
            }
            val animator = ViewHelper.animate(delegate.actionModeView)
            animator.alpha(0f)
            delegate.fadeAnimator = animator
            animator.setListener(IndexedAnimatorListener(2, this))
        }
        // The mode is cleared before insets are requested and before the end notification.
        delegate.actionMode = null
        InsetsRequester.requestApplyInsets(delegate.subDecor)
        delegate.onActionModeEnded()
    }

    override fun execute(): Any? {
        val eventStore = (primary as Uploader).eventStore as EventStore
        // The whole load runs in one store transaction. The nested adapter's apply does the
        // queries.
        return eventStore.inTransaction(ComponentAdapter(eventStore, secondary as TransportContext)) as Iterable<*>
    }

    /**
     * The manifest metadata is read once and the resulting map is cached in secondary. An empty
     * map from a failed lookup is cached too, so later calls do not retry.
     */
    fun findBackend(arg: String): CctBackendFactory? {
        var backends = secondary
        if (backends == null) {
            val context = primary as Context
            var applicationInfo: BaseBundle? = null
            try {
                val packageManager = context.packageManager
                if (packageManager == null) {
                    android.util.Log.w("BackendRegistry", "Context has no PackageManager.")
                } else {
                    val serviceInfo = packageManager.getServiceInfo(
                        ComponentName(context, TransportBackendDiscovery::class.java),
                        PackageManager.GET_META_DATA
                    )
                    if (serviceInfo != null) {
                        applicationInfo = serviceInfo.metaData
                    } else {
                        android.util.Log.w("BackendRegistry", "TransportBackendDiscovery has no service info.")
                    }
                }
            } catch (e: PackageManager.NameNotFoundException) {
                android.util.Log.w("BackendRegistry", "Application info not found.")
            }

            val backendsMap = if (applicationInfo == null) {
                android.util.Log.w("BackendRegistry", "Could not retrieve metadata, returning empty list of transport backends.")
                Collections.emptyMap<String, String>()
            } else {
                var result = HashMap<String, String>()
                for (key in applicationInfo.keySet()) {
                    val value = applicationInfo.get(key)
                    // Metadata keys look like "backend:<class>" with a comma-separated list of
                    // names. For example, key "backend:a.B" with value "cct, x" maps both "cct"
                    // and "x" to "a.B". Empty or blank names are skipped.
                    if (value is String && key.startsWith("backend:")) {
                        val backendNames = value.split(",")
                        for (name in backendNames) {
                            val trimmed = name.trim()
                            if (!trimmed.isEmpty()) {
                                // substring(8) strips the 8-character "backend:" prefix. If two
                                // keys list the same name, the one seen last wins, and HashMap
                                // does not fix that order.
                                result[trimmed] = key.substring(8)
                            }
                        }
                    }
                }
                result
            }

            secondary = backendsMap
        }

        // An unknown backend name gives null.
        val className = (secondary as Map<String, String>)[arg] ?: return null

        try {
            // The class needs a no-argument constructor. Lookup and construction failures below
            // are logged and return null.
            return Class.forName(className).asSubclass(CctBackendFactory::class.java).getDeclaredConstructor().newInstance() as CctBackendFactory
        } catch (e: ClassNotFoundException) {
            android.util.Log.w("BackendRegistry", "Class $className is not found.", e)
        } catch (e: IllegalAccessException) {
            android.util.Log.w("BackendRegistry", "Could not instantiate $className.", e)
        } catch (e: InstantiationException) {
            android.util.Log.w("BackendRegistry", "Could not instantiate $className.", e)
        } catch (e: NoSuchMethodException) {
            android.util.Log.w("BackendRegistry", "Could not instantiate ".plus(className), e)
        } catch (e: InvocationTargetException) {
            android.util.Log.w("BackendRegistry", "Could not instantiate ".plus(className), e)
        }

        return null
    }

    /**
     * primary is the callback and secondary the executor; both handlers are run on that executor.
     * Status 0 forwards the value; any other status forwards only the code.
     */
    fun handleResult(arg: RequestResult) {
        val statusCode = arg.status
        val outcomeReceiver = secondary as WorkerExecutor
        val callback = primary as ObjectPair?
        if (statusCode == 0) {
            outcomeReceiver.execute(IndexedRunnable(callback, 21, arg.value))
        } else {
            outcomeReceiver.execute(androidx.emoji2.text.h(statusCode, 4, callback))
        }
    }

    /**
     * There is one wrapper per listener, reused on repeated registration, so
     * unregisterAvailability can find and disable the same wrapper. The map is locked only while
     * looking up or adding.
     */
    fun registerAvailability(executor: CameraExecutor, listener: AvailabilityListener) {
        val handler = secondary as ComponentAdapter
        var arg: AvailabilityCallbackCompat
        synchronized(handler.primary as HashMap<Any?, Any?>) {
            val existing = (handler.primary as HashMap<Any?, Any?>).get(listener) as AvailabilityCallbackCompat?
            if (existing == null) {
                val newListener = AvailabilityCallbackCompat(executor, listener)
                (handler.primary as HashMap<Any?, Any?>)[listener] = newListener
                arg = newListener
            } else {
                arg = existing
            }
        }
        (primary as CameraManager).registerAvailabilityCallback(
            arg,
            handler.secondary as Handler?
        )
    }

    @Throws(CameraAccessException::class)
    fun captureBurst2(requests: ArrayList<CaptureRequest>, executor: CameraExecutor, callback: CameraCaptureSession.CaptureCallback?): Int {
        val wrapped = ExecutorCaptureCallback(executor, callback)
        val handler = (secondary as CompatHolder).handler as Handler?
        return (primary as CameraCaptureSession).captureBurst(requests, wrapped, handler)
    }

    override fun getTagBundle(): TagBundle? = primary as TagBundle?

    override fun getTimestamp(): Long {
        // -1 is returned when the result carries no sensor timestamp.
        val result = (secondary as TotalCaptureResult).get(CaptureResult.SENSOR_TIMESTAMP)
        return result ?: -1L
    }

    override fun getAwbState(): AwbState {
        val result = (secondary as TotalCaptureResult).get(CaptureResult.CONTROL_AWB_STATE)
            ?: return AwbState.UNKNOWN
        // The values follow the CaptureResult CONTROL_AWB_STATE constants. Unknown values are
        // logged and reported as UNKNOWN instead of throwing.
        return when (result) {
            0 -> AwbState.INACTIVE
            1 -> AwbState.METERING
            2 -> AwbState.CONVERGED
            3 -> AwbState.LOCKED
            else -> {
                Logger.warn("C2CameraCaptureResult", "Undefined awb state: $result")
                AwbState.UNKNOWN
            }
        }
    }

    /**
     * On success both are released, the Surface before the SurfaceTexture it was made from.
     */
    override fun onSuccess(arg: Any?) {
        (primary as Surface).release()
        (secondary as SurfaceTexture).release()
    }

    override fun getCaptureResult(): CaptureResult = secondary as TotalCaptureResult

    override fun getAfState(): AfState {
        val result = (secondary as TotalCaptureResult).get(CaptureResult.CONTROL_AF_STATE)
            ?: return AfState.UNKNOWN
        return when (result) {
            0 -> AfState.INACTIVE
            // Passive scan (1) and active scan (3) both count as scanning.
            1, 3 -> AfState.SCANNING
            2 -> AfState.PASSIVE_FOCUSED
            4 -> AfState.LOCKED_FOCUSED
            5 -> AfState.LOCKED_NOT_FOCUSED
            6 -> AfState.PASSIVE_NOT_FOCUSED
            else -> {
                Logger.warn("C2CameraCaptureResult", "Undefined af state: $result")
                AfState.UNKNOWN
            }
        }
    }

    override fun get(): Any {
        val context = (primary as InstanceHolder).instance as Context
        val client = (secondary as Provider).get()
        val descriptor = client as BackendDependency

        return BackendContextFactory(context, descriptor)
    }

    /**
     * This removes this listener from the owner's listener map once it completes. The owner is the
     * adapter in secondary whose secondary map notifyListeners copies.
     */
    override fun onComplete(arg: PendingStatus) {
        ((secondary as ComponentAdapter).secondary as MutableMap<Any?, Any?>).remove(primary as ResultListener?)
    }

    override fun getAeState(): AeState {
        val result = (secondary as TotalCaptureResult).get(CaptureResult.CONTROL_AE_STATE)
            ?: return AeState.UNKNOWN
        return when (result) {
            0 -> AeState.INACTIVE
            1 -> AeState.SEARCHING
            2 -> AeState.CONVERGED
            3 -> AeState.LOCKED
            // Precapture (5) is reported as searching, the same as 1.
            5 -> AeState.SEARCHING
            4 -> AeState.FLASH_REQUIRED
            else -> {
                Logger.warn("C2CameraCaptureResult", "Undefined ae state: $result")
                AeState.UNKNOWN
            }
        }
    }

    fun close() {
        // The cancelled flag is set before the future is interrupted, so the flag is already true
        // when the interruption arrives. Clearing primary makes a second close do nothing.
        val closeable = primary as ScheduledTask?
        if (closeable != null) {
            (closeable.cancelled as AtomicBoolean).set(true)
            (closeable.future as ScheduledFuture<*>).cancel(true)
        }
        primary = null
    }

    override fun onFailure(x: Throwable?) {
        // Always throws; the callback is registered for futures that are expected only to succeed.
        throw IllegalStateException(
            "Future should never fail. Did it get completed by GC?",
            x
        )
    }

    fun clearQueue() {
        (primary as SharedPreferences).edit().remove("queue_blob").apply()
    }

    override fun markSocket(socketDescriptor: Int) {
        // The function's result is discarded.
        val p = primary as (Int) -> Any?
        p.invoke(socketDescriptor)
    }

    /**
     * Every entry must be non-null. An empty list removes the stored blob instead of saving an
     * empty array.
     */
    fun saveQueue(events: ArrayList<Envelope?>) {
        if (events.isEmpty()) {
            clearQueue()
            return
        }
        val eventsArray = JSONArray()
        val iterator = events.iterator()
        while (iterator.hasNext()) {
            val event = iterator.next()
            eventsArray.put(event!!.toJson())
        }
        val root = JSONObject()
        // The reading from the clock in secondary is stored as saved_at next to the events.
        val now = ((secondary as ProfileExecutor).get() as Number).toLong()
        root.put("saved_at", now)
        root.put("events", eventsArray)
        (primary as SharedPreferences).edit().putString("queue_blob", root.toString()).apply()
    }

    override fun querySocketUid(protocol: Int, source: String, target: String): Int {
        // Both addresses are parsed from strings first. The function must return a Number, which
        // is narrowed to Int.
        return ((secondary as (Int, InetSocketAddress?, InetSocketAddress?) -> Any?).invoke(
            protocol,
            SocketAddresses.parse(source),
            SocketAddresses.parse(target)
        ) as Number).toInt()
    }

    /**
     * Insets are requested before the callback runs. One MenuWrapper is cached per menu, so
     * repeated prepares pass the same wrapper.
     */
    fun onActionModePrepared(mode: ActionModeBase, menu: MenuBuilder): Boolean {
        InsetsRequester.requestApplyInsets((secondary as ActivityDelegate).subDecor)
        val repository = primary as AccessControlRepository
        val wrapper = repository.getWrapper(mode)
        val menuMap = repository.menus as SimpleMap
        var preparedMenu = menuMap.get(menu) as Menu?
        if (preparedMenu == null) {
            preparedMenu = MenuWrapper(repository.context as Context, menu)
            menuMap.put(menu, preparedMenu)
        }
        return (repository.callback as ActionMode.Callback).onPrepareActionMode(wrapper, preparedMenu)
    }

    /**
     * At most loadBatchSize events are loaded for the context, and then their metadata is
     * attached. If the context has no row, the list stays empty.
     */
    override fun apply(arg: Any?): Any? {
        val db = arg as SQLiteDatabase
        val eventStore = primary as EventStore
        val events = ArrayList<PersistedEvent>()
        val predicate = secondary as TransportContext

        val rowId = EventStore.getContextId(db, predicate)
        if (rowId != null) {
            val cursor = db.query(
                "events",
                arrayOf("_id", "transport_name", "timestamp_ms", "uptime_ms",
                    "payload_encoding", "payload", "code", "inline"),
                "context_id = ?",
                arrayOf(rowId.toString()),
                null,
                null,
                null,
                eventStore.config.loadBatchSize.toString()
            )
            EventStore.tryWithCursor(cursor, IndexedFunction(eventStore, events, predicate, 27))
        }

        val metadataMap = HashMap<Long, Set<EventMetadata>>()
        // For example, ids 4, 7 and 9 give "event_id IN (4,7,9)". With no events the clause is "IN
        // ()", which SQLite accepts and which matches no rows.
        val queryString = StringBuilder("event_id IN (")
        for (i in 0 until events.size) {
            queryString.append(events[i].id)
            if (i < events.size - 1) {
                queryString.append(',')
            }
        }
        queryString.append(')')

        val metadataCursor = db.query(
            "event_metadata",
            arrayOf("event_id", "name", "value"),
            queryString.toString(),
            null,
            null,
            null,
            null
        )
        val recordConsumer = CursorCollector()
        recordConsumer.target = metadataMap
        EventStore.tryWithCursor(metadataCursor, recordConsumer)

        // Rebuild every event that has metadata so the metadata is attached to it.
        val iterator = events.listIterator()
        while (iterator.hasNext()) {
            val persisted = iterator.next()
            if (!metadataMap.containsKey(persisted.id)) {
                continue
            }
            val builder = persisted.event.toBuilder()
            val id = persisted.id
            for (metadata in metadataMap[id]!!) {
                builder.addMetadata(metadata.key, metadata.value)
            }
            val builtStableMap = builder.build()
            // set replaces the element in place, so order is kept. Events without metadata are
            // returned unchanged.
            iterator.set(PersistedEvent(id, persisted.transportContext, builtStableMap))
        }

        return events
    }

    /**
     * Labels: 0 is a fresh start, 1 waits on the tunnel update in enabled mode, 2 waits on
     * connectVpn and then updates the tunnel, 3 waits on that last update. Any other label throws.
     */
    fun runCoroutine(continuation: Continuation<*>): Any? {
        // A set sign bit on the label marks a continuation that is being resumed.
        val arraySaveConfigCoroutine = continuation as? SaveConfigCoroutine
        val coroutine2 = if (arraySaveConfigCoroutine != null) {
            val shiftedLabel = arraySaveConfigCoroutine.label
            if ((shiftedLabel and Integer.MIN_VALUE) != 0) {
                // The marker bit is cleared before the label is read below.
                arraySaveConfigCoroutine.label = shiftedLabel - Integer.MIN_VALUE
                arraySaveConfigCoroutine
            } else {
                SaveConfigCoroutine(this, continuation)
            }
        } else {
            SaveConfigCoroutine(this, continuation)
        }

        val result = coroutine2.result
        val label = coroutine2.label
        if (label != 0) {
            if (label == 1) {
                CoroutineResultHelper.throwOnFailure(result)
                return Unit
            }
            if (label == 2) {
                // The adapter saved before suspending is used here, because this call may run on a
                // different adapter.
                val root = coroutine2.adapter as ComponentAdapter
                CoroutineResultHelper.throwOnFailure(result)
                val tunnelState = root.secondary as ProxyActions
                coroutine2.adapter = null
                coroutine2.label = 3
                val activity = root.primary as MainActivity
                if (activity.updateTunnelState(tunnelState, coroutine2) === COROUTINE_SUSPENDED) {
                    return COROUTINE_SUSPENDED
                }
                return Unit
            }
            if (label != 3) {
                throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
            }
            CoroutineResultHelper.throwOnFailure(result)
            return Unit
        }

        CoroutineResultHelper.throwOnFailure(result)
        val activity2 = primary as MainActivity
        val rawMode = AppGlobals.instance.enabled
        val tunnelState2 = secondary as ProxyActions

        // When enabled, the VPN is not connected. The flags are reset and only the tunnel state is
        // updated, and startPending is true only when a proxy is selected.
        if (rawMode) {
            activity2.vpnStarted = false
            activity2.startPending = !activity2.selectedProxy.isNullOrEmpty()
            activity2.profileLoadPending = false
            coroutine2.label = 1
            if (activity2.updateTunnelState(tunnelState2, coroutine2) === COROUTINE_SUSPENDED) {
                return COROUTINE_SUSPENDED
            }
            return Unit
        }

        // The adapter is saved before a possible suspension so label 2 can find it. It is cleared
        // before the next step so the continuation no longer holds it.
        coroutine2.adapter = this
        coroutine2.label = 2
        if (activity2.connectVpn(
                tunnelState2,
                false,
                coroutine2
            ) === COROUTINE_SUSPENDED) {
            return COROUTINE_SUSPENDED
        }

        // This repeats the label 2 step for when connectVpn finishes without suspending.
        val root2 = this
        val loadSign = root2.secondary as ProxyActions
        coroutine2.adapter = null
        coroutine2.label = 3
        val loadTarget = root2.primary as MainActivity
        if (loadTarget.updateTunnelState(loadSign, coroutine2) === COROUTINE_SUSPENDED) {
            return COROUTINE_SUSPENDED
        }
        return Unit
    }

    /**
     * This is the single-step form: it only updates the tunnel state and passes a suspension
     * through.
     */
    fun invokeSuspend(continuation: Continuation<*>): Any? {
        val resultArg = (primary as MainActivity).updateTunnelState(
            secondary as ProxyActions,
            continuation
        )
        if (resultArg === COROUTINE_SUSPENDED) {
            return resultArg
        }
        return Unit
    }

    @Throws(CameraAccessExceptionCompat::class)
    fun getCameraCharacteristics2(cameraId: String): CameraCharacteristics {
        try {
            // The platform exception is wrapped so callers handle only the compat type.
            return (primary as CameraManager).getCameraCharacteristics(cameraId)
        } catch (e: CameraAccessException) {
            throw CameraAccessExceptionCompat(e)
        }
    }

    @Throws(CameraAccessExceptionCompat::class)
    fun openCamera2(cameraId: String, executor: CameraExecutor, callback: CameraDevice.StateCallback) {
        val compat = ExecutorStateCallback(executor, callback)
        val adapter = secondary as ComponentAdapter
        try {
            (primary as CameraManager).openCamera(cameraId, compat, adapter.secondary as Handler?)
        } catch (e: CameraAccessException) {
            throw CameraAccessExceptionCompat(e)
        }
    }

    @Throws(CameraAccessException::class)
    fun setRepeatingRequest2(request: CaptureRequest, executor: CameraExecutor, callback: CameraCaptureSession.CaptureCallback?): Int {
        val wrapped = ExecutorCaptureCallback(executor, callback)
        val handler = (secondary as CompatHolder).handler as Handler?
        return (primary as CameraCaptureSession).setRepeatingRequest(request, wrapped, handler)
    }

    /**
     * The entry is removed from the map first, so a later registration builds a fresh wrapper. A
     * listener never registered, or null, unregisters null.
     */
    fun unregisterAvailability(listener: CameraManager.AvailabilityCallback?) {
        val compatCallback = if (listener != null) {
            val adapter = secondary as ComponentAdapter
            synchronized(adapter.primary as HashMap<Any?, Any?>) {
                (adapter.primary as HashMap<Any?, Any?>).remove(listener) as AvailabilityCallbackCompat?
            }
        } else {
            null
        }

        if (compatCallback != null) {
            // The wrapper is disabled before it is unregistered.
            compatCallback.disable()
        }

        (primary as CameraManager).unregisterAvailabilityCallback(compatCallback)
    }

    /**
     * Validation runs first. Reprocessing and high-speed sessions are rejected, so only a plain
     * session built from the output surfaces is created.
     */
    @Throws(CameraAccessExceptionCompat::class)
    fun createSession(config: SessionConfig) {
        val device = primary as CameraDevice
        validateSessionConfig(device, config)

        val sessionConfig = config.impl
        if (sessionConfig.getInputConfiguration() != null) {
            throw IllegalArgumentException("Reprocessing sessions not supported until API 23")
        }

        if (sessionConfig.getSessionType() == 1) {
            throw IllegalArgumentException("High speed capture sessions not supported until API 23")
        }

        val stateCallback = SessionStateCallbackWrapper(sessionConfig.getExecutor(), sessionConfig.getStateCallback())
        // Only each output's surface is passed on; the other output settings, including the
        // physical camera id, are dropped.
        val surfaces = collectSurfaces(sessionConfig.getOutputConfigurations())

        val callbackHandler = (secondary as ObjectPair).second as Handler?

        try {
            device.createCaptureSession(surfaces, stateCallback, callbackHandler)
        } catch (e: CameraAccessException) {
            throw CameraAccessExceptionCompat(e)
        }
    }

    companion object {
        @JvmStatic
        fun collectSurfaces(configs: MutableList<*>): ArrayList<Surface> {
            // Surfaces keep the order of the configurations.
            val surfaces = ArrayList<Surface>(configs.size)
            for (config in configs) {
                val outputConfig = config as OutputConfig
                val surface = outputConfig.impl.getSurface()
                surfaces.add(surface)
            }
            return surfaces
        }

        @JvmStatic
        fun validateSessionConfig(device: CameraDevice, config: SessionConfig) {
            val sessionConfig = config.impl
            val stateCallback = sessionConfig.getStateCallback()
            stateCallback!!

            val surfaces = sessionConfig.getOutputConfigurations()
            if (surfaces == null) {
                throw IllegalArgumentException("Invalid output configurations")
            }

            val executor = sessionConfig.getExecutor()
            if (executor == null) {
                throw IllegalArgumentException("Invalid executor")
            }

            val deviceId = device.getId()
            for (i in surfaces.indices) {
                val surfaceData = surfaces[i] as OutputConfig
                val physicalCameraId = surfaceData.impl.getPhysicalCameraId()
                if (physicalCameraId != null && !physicalCameraId.isEmpty()) {
                    val tag = "CameraDeviceCompat"
                    Logger.info(tag, "Camera $deviceId: Camera doesn't support physicalCameraId $physicalCameraId. Ignoring.")
                }
            }
        }
    }
}
