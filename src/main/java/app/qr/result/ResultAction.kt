/*
 * Dispatches one callback to one of nine handlers, chosen by the branch index given at
 * construction, using the two values captured with it. Each handler casts primary, secondary and
 * the call argument to the types its branch expects. The handlers remove a posted callback,
 * release a client, add dialog confirm buttons, return a scanned QR payload to the scanner's
 * caller, launch log collection, set a selection listener, refresh the current pager page, and
 * apply insets-based spacing. The only state is the three constructor fields, and invoke always
 * returns Unit.
 */
package app.qr.result

import android.content.Intent
import android.os.Parcelable
import android.widget.FrameLayout
import androidx.viewpager2.widget.ViewPager2
import app.access.AccessControlSettings
import app.client.ClientHolder
import app.client.ClientSink
import app.adapter.ClickHandler
import app.common.ConfigConverter
import app.compat.ViewCompatUtil
import app.coroutine3.StatusHolder
import app.dialog.DialogBuilder
import app.events.FabActionViewModel
import app.events.LogCollector
import app.events.LogScope
import app.events.ProfileHolder
import app.launch.Builders
import app.layout.ContainerLayoutParams
import app.mapper.JsonMapper
import app.parts.PayloadParts
import app.payload.PayloadAddress
import app.payload.PayloadCalendar
import app.payload.PayloadContact
import app.payload.PayloadPhone
import app.payload.ScanResult
import app.plan.ToggleSettings
import app.qr.content.CalendarEvent
import app.qr.content.CompositeResult
import app.qr.content.ContactCardResult
import app.qr.content.ContactInfo
import app.qr.content.GeoResult
import app.qr.content.PersonInfo
import app.qr.content.PhoneInfo
import app.qr.content.TextResult
import app.qr.content.UrlResult
import app.qr.content.WifiResult
import app.runner.ScannerHolder
import app.runner.ScopeCallback
import app.runner.ViewCallback
import app.spacing.ProfileSpacing
import app.functions.AppUtils
import com.github.kr328.clash.R
import com.github.kr328.clash.advanced.LogcatActivity
import com.github.kr328.clash.advanced.ProfilesActivity
import com.github.kr328.clash.core.model.LogMessage
import com.github.kr328.clash.service.model.Profile
import io.github.g00fy2.quickie.QROverlayView
import io.github.g00fy2.quickie.QRScannerActivity
import java.util.ArrayList
import java.util.UUID

/**
 * primary and secondary are fixed when the object is built and read as different types on each
 * branch; any branch value outside 0 to 7 falls through to applySpacing.
 */
class ResultAction(
    val primary: Any?,
    val branch: Int,
    val secondary: Any?,
) : JsonMapper {
    /**
     * A value of the wrong type for the chosen branch fails with ClassCastException at the cast
     * inside the handler, and no result is returned to the caller.
     */
    override fun invoke(p1: Any?): Any? {
        when (branch) {
            0 -> removeCallback()
            1 -> releaseClient()
            2 -> confirmProfileAction(p1)
            3 -> deliverScanResult(p1)
            4 -> collectLog(p1)
            5 -> bindSelectionListener(p1)
            6 -> confirmProfileEntry(p1)
            7 -> refreshCurrentPage(p1)
            else -> applySpacing(p1)
        }
        return Unit
    }

    /**
     * Removes the ViewCallback held in secondary from primary's handler, so a run posted earlier
     * with that same callback object does not happen.
     */
    private fun removeCallback() {
        (primary as SaveConfigCoroutine).handler.removeCallbacks(secondary as ViewCallback)
    }

    private fun releaseClient() {
        secondary as ClientHolder
        (primary as ClientSink).release(null)
    }

    /**
     * The positive button uses the abort_ok label, and its ClickHandler carries the activity,
     * selector 8 and the UUID; what the click does is decided in ClickHandler.
     */
    private fun confirmProfileAction(p1: Any?) {
        val builder = p1 as DialogBuilder
        val activity = primary as ProfilesActivity
        val uuid = secondary as UUID
        builder.positiveButton(R.string.abort_ok, ClickHandler(activity, 8, uuid))
    }

    private fun deliverScanResult(p1: Any?) {
        val scanner = primary as ScannerHolder
        val activity = secondary as QRScannerActivity
        val result = p1 as ScanResult
        // Stop analysing frames before the result is handed back
        synchronized(scanner.analysisLock) {
            scanner.analyzerHolder.setAnalyzer(null, null)
            if (scanner.subscribedAnalyzer != null) {
                scanner.state = 2
                scanner.notifyState()
            }
            scanner.subscribedAnalyzer = null
        }
        (activity.binding.overlayView as QROverlayView).setHighlighted(true)
        if (activity.hapticFeedback) {
            (activity.binding.overlayView as QROverlayView).performHapticFeedback(3, 3)
        }
        val intent = Intent()
        val bytes = result.payload.rawBytes()
        // copyOf gives the intent its own array, so later writes to the payload buffer do not
        // reach the extra; a null array stays null.
        intent.putExtra("quickie-bytes", bytes?.copyOf())
        val payload = result.payload
        intent.putExtra("quickie-value", payload.rawValue())
        intent.putExtra("quickie-type", payload.valueType())
        // The value type picks which parcelable form the payload is converted to
        val parcelable: Parcelable? = when (payload.valueType()) {
            1 -> {
                // Each element of the seventh part becomes a CalendarEvent with its type (0 when
                // the element is null) and its non-null lines; a missing contactInfo gives an
                // empty list.
                val addresses = payload.contactInfo()?.let { parts ->
                    (parts.seventh as ArrayList<*>).map {
                        val address = it as PayloadCalendar?
                        val lines = address?.lines?.filterNotNull() ?: emptyList()
                        CalendarEvent(address?.type ?: 0, lines)
                    }
                } ?: emptyList()
                val emails = payload.contactInfo()?.let { parts ->
                    (parts.fifth as ArrayList<*>).map {
                        val email = it as PayloadContact?
                        val address = email?.address ?: ""
                        val body = email?.body ?: ""
                        val subject = email?.subject ?: ""
                        ContactInfo(email?.type ?: 0, address, body, subject)
                    }
                } ?: emptyList()
                // PersonInfo takes the name parts in the order fourth, first, sixth, fifth, third,
                // second, seventh, and each missing part becomes "".
                val name = payload.contactInfo()?.first as PayloadParts?
                val person = PersonInfo(
                    name?.fourth as String? ?: "",
                    name?.first as String? ?: "",
                    name?.sixth as String? ?: "",
                    name?.fifth as String? ?: "",
                    name?.third as String? ?: "",
                    name?.second as String? ?: "",
                    name?.seventh as String? ?: "",
                )
                val organization = payload.contactInfo()?.second as String? ?: ""
                val phones = payload.contactInfo()?.let { parts ->
                    (parts.fourth as ArrayList<*>).map {
                        val phone = it as PayloadPhone?
                        PhoneInfo(phone?.number ?: "", phone?.type ?: 0)
                    }
                } ?: emptyList()
                val title = payload.contactInfo()?.third as String? ?: ""
                // The sixth part may itself be null, which gives an empty list, and null entries
                // are dropped.
                val urls = payload.contactInfo()?.let { parts ->
                    (parts.sixth as List<*>?)?.mapNotNull { it as String? }
                } ?: emptyList()
                CompositeResult(addresses, emails, person, organization, phones, title, urls)
            }
            // A missing email gives ContactInfo(0, "", "", ""), so an absent field and an empty
            // field look the same to the receiver.
            2 -> {
                val address = payload.email()?.address ?: ""
                val body = payload.email()?.body ?: ""
                val subject = payload.email()?.subject ?: ""
                val type = payload.email()?.type ?: 0
                ContactInfo(type, address, body, subject)
            }
            4 -> {
                val number = payload.phone()?.number ?: ""
                PhoneInfo(number, payload.phone()?.type ?: 0)
            }
            6 -> {
                val label = payload.sms()?.label ?: ""
                TextResult(label, payload.sms()?.value ?: "")
            }
            8 -> {
                val label = payload.url()?.label ?: ""
                UrlResult(label, payload.url()?.value ?: "")
            }
            9 -> {
                val encryptionType = payload.wifi()?.encryptionType ?: 0
                val ssid = payload.wifi()?.ssid as String? ?: ""
                val password = payload.wifi()?.password as String? ?: ""
                WifiResult(encryptionType, ssid, password)
            }
            // A missing geo point gives GeoResult(0.0, 0.0).
            10 -> {
                val lat = payload.geoPoint()?.lat ?: 0.0
                GeoResult(lat, payload.geoPoint()?.lng ?: 0.0)
            }
            // The start comes from the seventh part and the end from the sixth, and
            // ConfigConverter.convert gets null when the event or part is absent.
            11 -> {
                val summary = payload.calendarEvent()?.second as String? ?: ""
                val start = ConfigConverter.convert(payload.calendarEvent()?.seventh as PayloadAddress?)
                val location = payload.calendarEvent()?.third as String? ?: ""
                val organizer = payload.calendarEvent()?.fourth as String? ?: ""
                val end = ConfigConverter.convert(payload.calendarEvent()?.sixth as PayloadAddress?)
                val status = payload.calendarEvent()?.fifth as String? ?: ""
                val description = payload.calendarEvent()?.first as String? ?: ""
                ContactCardResult(summary, start, location, organizer, end, status, description)
            }
            else -> null
        }
        intent.putExtra("quickie-parcelable", parcelable)
        // -1 is Activity.RESULT_OK. The result is set before finish so the caller receives this
        // intent.
        activity.setResult(-1, intent)
        activity.finish()
    }

    private fun collectLog(p1: Any?) {
        val message = p1 as LogMessage
        val activity = secondary as LogcatActivity
        val scope = primary as LogScope
        // Starts a LogCollector coroutine in the log scope, carrying the message, the activity and
        // the scope.
        Builders.launch(scope, null, LogCollector(message, activity, scope, null), 3)
    }

    private fun bindSelectionListener(p1: Any?) {
        val settings = p1 as ToggleSettings
        val list = primary as ArrayList<*>
        val panel = secondary as AccessControlSettings
        // Replaces any earlier selectionChangedListener with a ScopeCallback built from the list,
        // selector 8 and the panel.
        settings.selectionChangedListener = ScopeCallback(list, 8, panel)
    }

    private fun confirmProfileEntry(p1: Any?) {
        val builder = p1 as DialogBuilder
        val holder = primary as ProfileHolder
        val profile = secondary as Profile
        // Works like confirmProfileAction, but the ClickHandler holds the profile holder, selector
        // 9 and the profile.
        builder.positiveButton(R.string.abort_ok, ClickHandler(holder, 9, profile))
    }

    private fun refreshCurrentPage(p1: Any?) {
        // Notifies only when the reported page index is the pager's current item. For example, p1
        // = 2 with currentItem 2 notifies, and p1 = 1 does nothing.
        if ((p1 as Int) == (primary as ViewPager2).currentItem) {
            (secondary as FabActionViewModel).notifyCurrentPage()
        }
    }

    private fun applySpacing(p1: Any?) {
        val spacing = p1 as ProfileSpacing
        val holder = primary as StatusHolder
        // The equality check skips the layout work when the spacing has not changed, and the new
        // spacing is stored before any margins are set.
        if (holder.currentSpacing != spacing) {
            holder.currentSpacing = spacing
            val view = secondary as FrameLayout
            val lp = view.layoutParams as ContainerLayoutParams
            val combinedUtil = ViewCompatUtil.viewMap
            val layoutDirection = view.layoutDirection
            val firstUsablePosition = spacing.right
            val lastUsablePosition = spacing.left
            // With layout direction 0 (left-to-right), the left margin is spacing.left and the
            // right margin is spacing.right; otherwise the two swap, so the margins mirror in
            // right-to-left layouts.
            if (layoutDirection == 0) {
                lp.setMargins(lastUsablePosition, 0, firstUsablePosition, 0)
            } else {
                lp.setMargins(firstUsablePosition, 0, lastUsablePosition, 0)
            }
            // Top padding is twice the icon size plus one margin. For example, 24 px icons and an
            // 8 px margin give 24×2+8 = 56 px. Bottom padding is spacing.bottom, and start and end
            // padding are 0.
            view.setPaddingRelative(
                0,
                AppUtils.getDimensionPixelSize2(view.context, R.dimen.status_icon_size) * 2 +
                    AppUtils.getDimensionPixelSize2(view.context, R.dimen.status_icon_margin),
                0,
                spacing.bottom,
            )
        }
    }
}
