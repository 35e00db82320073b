/*
 * Two untyped slots hold whatever the chosen constructor puts in them, and each method casts them
 * to the type it needs, so a method called on an instance built for another role throws
 * ClassCastException. In the queue role, the slots hold a private SharedPreferences file and a
 * ProfileExecutor: saveQueue writes envelopes as one JSON blob and clearQueue deletes it. In the
 * activity role, buildNoticeDialog builds a dialog entirely in code and hands it to renderNotices,
 * which can be called again on the returned NoticeDialogUi to refresh it. The TunInterface methods
 * forward to function values held in the slots, and the suspend methods drive MainActivity's
 * tunnel state with the ProxyActions in secondary.
 */
package app.background

import app.analytics2.Envelope
import app.common.SocketAddresses
import app.events.ProxyActions
import app.home.NoticeClickListener
import app.home.NoticeDialogUi
import app.remote.RemoteGlobals
import app.profile.ProfileExecutor
import app.text.StringUtils
import app.ui.account.DialogDismissListener
import com.google.android.material.dialog.MaterialAlertDialogBuilder as AlertDialogBuilder

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

import com.github.kr328.clash.MainActivity
import com.github.kr328.clash.core.bridge.TunInterface

import java.net.InetSocketAddress
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import org.json.JSONArray
import org.json.JSONObject

/**
 * Two-slot adapter shared by several components; what [primary] and [secondary]
 * hold depends on the constructor that created it.
 */
class ComponentAdapter(
    var primary: Any?,
    var secondary: Any?
) : TunInterface {

    /**
     * The Boolean only selects this overload and its value is never read; the arguments are stored
     * in reverse, so second lands in primary and first in secondary.
     */
    constructor(first: Any?, second: Any?, swapped: Boolean) : this(primary = second, secondary = first)

    /**
     * Kind 6 keeps just the context in primary; every other kind sets up the queue role used by
     * saveQueue and clearQueue.
     */
    constructor(context: Context, kind: Int) : this(null, null) {
        when (kind) {
            6 -> {
                secondary = null
                primary = context
            }
            else -> {
                // Mode 0 is Context.MODE_PRIVATE; the application context is used rather than the
                // one passed in.
                val sharedPreferences = context.applicationContext
                    .getSharedPreferences("io.analytics.queue", 0)
                // Only get() is used, in saveQueue, where its result becomes the saved_at value.
                val clock = ProfileExecutor(2)
                primary = sharedPreferences
                secondary = clock
            }
        }
    }

    /**
     * Both slots start null, so they must be assigned before any method that casts them is called.
     */
    constructor() : this(null, null)

    /**
     * Requires primary to be a MainActivity; the returned NoticeDialogUi keeps the list container
     * and status line so renderNotices can refill them later without rebuilding the dialog.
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
            // The dialog body is fixed at 60 percent of the screen height, for example 1200 px on
            // a 2000 px display.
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

        // Left empty here; renderNotices sets its text and visibility.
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
        // Height 0 with weight 1 gives the scroll view all height left between the title and the
        // footer, so a long list scrolls while the button stays visible.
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
        builder.setView(rootLayout)
        val dialog = builder.create()
        // A transparent window lets the white rounded shape show its corners instead of the
        // dialog's default rectangle.
        dialog.window?.setBackgroundDrawable(android.graphics.drawable.ColorDrawable(android.graphics.Color.TRANSPARENT))

        btnAction.setOnClickListener(DialogDismissListener(dialog, 1))

        val attachedState = NoticeDialogUi(dialog, listContainer, statusView)
        // The list is filled before the dialog is returned, so the caller only has to show it.
        renderNotices(attachedState, notices, status)
        return attachedState
    }

    fun renderNotices(ui: NoticeDialogUi, notices: JSONArray, status: String?) {
        val statusView = ui.statusView
        // A null or blank status uses GONE, so the line takes no space; its text is also cleared.
        if (status != null && !StringUtils.isBlank(status)) {
            statusView.setVisibility(View.VISIBLE)
            statusView.setText(status)
            statusView.setTextColor(android.graphics.Color.parseColor("#6B7280"))
        } else {
            statusView.setVisibility(View.GONE)
            statusView.setText("")
        }
        val listContainer = ui.listContainer
        // Clearing first means each call replaces the list instead of appending to it.
        listContainer.removeAllViews()
        val count = notices.length()
        for (i in 0 until count) {
            val item = notices.getJSONObject(i)
            // optString yields an empty string for a missing key, and optLong yields 0, which
            // shows the epoch start date.
            val title = item.optString("title")
            val content = item.optString("content")
            val createdAt = item.optLong("created_at")
            // created_at is read as seconds and multiplied by 1000 because Date takes
            // milliseconds; the date is formatted in the device's default locale and time zone.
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
                // Resolving selectableItemBackground from the theme gives each row the platform's
                // touch feedback.
                background = context.getDrawable(outValue.resourceId)
                setPadding(50, 30, 50, 30)
                isClickable = true
                isFocusable = true
                // The listener gets this adapter together with the row's title, content and raw
                // timestamp.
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
            // Dividers go only between rows: three notices give two dividers, and a single notice
            // gives none.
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

    /**
     * Requires primary to be the SharedPreferences set up by the queue constructor.
     */
    fun clearQueue() {
        (primary as SharedPreferences).edit().remove("queue_blob").apply()
    }

    /**
     * Requires primary to be a function taking the descriptor; its return value is ignored.
     */
    override fun markSocket(socketDescriptor: Int) {
        val p = primary as (Int) -> Any?
        p.invoke(socketDescriptor)
    }

    /**
     * An empty list removes the stored blob instead of writing an empty array.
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
            // Each envelope is serialised with toJson; a null entry throws NullPointerException at
            // the !! before anything is written.
            eventsArray.put(event!!.toJson())
        }
        val root = JSONObject()
        // The ProfileExecutor's get() must return a Number; it is stored as a Long under saved_at
        // next to the events.
        val now = ((secondary as ProfileExecutor).get() as Number).toLong()
        root.put("saved_at", now)
        root.put("events", eventsArray)
        (primary as SharedPreferences).edit().putString("queue_blob", root.toString()).apply()
    }

    /**
     * Requires secondary to be a three-argument function; both address strings go through
     * SocketAddresses.parse, and the function's result must be a Number, returned as an Int.
     */
    override fun querySocketUid(protocol: Int, source: String, target: String): Int {
        return ((secondary as (Int, InetSocketAddress?, InetSocketAddress?) -> Any?).invoke(
            protocol,
            SocketAddresses.parse(source),
            SocketAddresses.parse(target)
        ) as Number).toInt()
    }

    /**
     * Connects and then updates the tunnel state; when Clash already runs it only resets the
     * start flags (a pending node choice waits for the start) and updates the state.
     */
    suspend fun runCoroutine() {
        val activity = primary as MainActivity
        val design = secondary as ProxyActions
        if (RemoteGlobals.clashRunning) {
            activity.vpnStarted = false
            // A start stays pending only when selectedProxy is neither null nor empty.
            activity.startPending = !activity.selectedProxy.isNullOrEmpty()
            activity.profileLoadPending = false
            activity.updateTunnelState(design)
            return
        }
        // Connecting is followed by a state update, matching the early-return path, so the state
        // is updated in both branches.
        activity.connectVpn(design, false)
        activity.updateTunnelState(design)
    }

    /**
     * This is the single-step form: it only updates the tunnel state.
     */
    suspend fun invokeSuspend() {
        (primary as MainActivity).updateTunnelState(secondary as ProxyActions)
    }

}
