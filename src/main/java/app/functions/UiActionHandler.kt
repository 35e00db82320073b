/*
 * Runs one UI action picked by kind: opening detail screens from list rows, confirming a device
 * deletion, switching a setting, the camera torch or analytics, and building or filtering package
 * and zip entries. The handler carries the context that a branch works on, most often the calling
 * activity.
 */
package app.functions

import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageItemInfo
import android.content.pm.PackageManager
import android.graphics.drawable.AdaptiveIconDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import androidx.camera.lifecycle.LifecycleCamera
import androidx.fragment.app.L_2
import app.model.AppInfo
import app.model.Device
import app.model.Notice
import app.model.Order
import app.model.Ticket
import com.google.android.material.snackbar.Snackbar
import app.ui.account.DialogClickListener
import com.github.kr328.clash.R
import com.github.kr328.clash.advanced.AccessControlActivity
import com.github.kr328.clash.feature.notice.NoticeDetailActivity
import com.github.kr328.clash.feature.notice.NoticesActivity
import com.github.kr328.clash.feature.order.OrderDetailActivity
import com.github.kr328.clash.feature.order.OrdersActivity
import com.github.kr328.clash.feature.profile.DevicesActivity
import com.github.kr328.clash.feature.settings.SettingsActivity
import com.github.kr328.clash.feature.ticket.TicketDetailActivity
import com.github.kr328.clash.feature.ticket.TicketsActivity
import io.analytics.Analytics
import java.util.zip.ZipEntry

/**
 * Kind picks the action and handler is cast to the type that branch needs. Kinds without a branch
 * return Unit.
 */
class UiActionHandler(
    val kind: Int,
    val handler: Any?,
) : (Any?) -> Any? {

    override fun invoke(it: Any?): Any? {
        when (kind) {
            0 -> {
                (it as Snackbar).setAction(2131755163, ClickHandler(1, handler as String))
                return Unit
            }
            1 -> {
                val index: Int = it as Int
                // Returns null for a group that took no part in the match.
                return (handler as MatchGroupCollection)[index]
            }
            2 -> {
                val notice: Notice = it as Notice
                val context: NoticesActivity = handler as NoticesActivity
                // Despite its name, title holds the intent; the notice id, title, content and
                // creation time are passed as extras under "notice_" keys.
                val title = Intent(context, NoticeDetailActivity::class.java)
                title.putExtra("notice_id", notice.id)
                title.putExtra("notice_title", notice.title)
                title.putExtra("notice_content", notice.content)
                title.putExtra("notice_created_at", notice.createdAt)
                context.startActivity(title)
                return Unit
            }
            3 -> {
                val order: Order = it as Order
                val tradeNo = order.tradeNo
                val context: OrdersActivity = handler as OrdersActivity
                context.startActivity(Intent(context, OrderDetailActivity::class.java).putExtra("trade_no", tradeNo))
                return Unit
            }
            4 -> {
                val device: Device = it as Device
                val context: DevicesActivity = handler as DevicesActivity
                AlertDialog.Builder(context)
                    .setMessage(context.getString(R.string.device_delete_confirm, L_2.n(device.platform)))
                    .setPositiveButton(android.R.string.ok, DialogClickListener(context, device, 1))
                    .setNegativeButton(android.R.string.cancel, null)
                    .show()
                return Unit
            }
            5 -> {
                val enabled: Boolean = it as Boolean
                (handler as SettingsActivity).serviceStore.optionEnabled = enabled
                return Unit
            }
            6 -> {
                val ticket: Ticket = it as Ticket
                val context: TicketsActivity = handler as TicketsActivity
                context.startActivity(Intent(context, TicketDetailActivity::class.java).putExtra("v5.ticket.id", ticket.id))
                return Unit
            }
            7 -> {
                val name = (it as ZipEntry).name
                // matchEntire needs the whole entry name to fit the pattern, so a pattern for
                // "x.so" does not match "lib/x.so"; when nothing matches the result is null.
                return (handler as Regex).matchEntire(name)
            }
            8 -> {
                val info: PackageInfo = it as PackageInfo
                val activity: AccessControlActivity = handler as AccessControlActivity
                // Is false only for the package of the activity's own app.
                return info.packageName != activity.packageName
            }
            9 -> {
                val info: PackageInfo = it as PackageInfo
                val packageName = info.packageName
                // !! throws NullPointerException for a package with no applicationInfo; the
                // install and update times are copied unchanged into AppInfo.
                val applicationInfo: PackageItemInfo = info.applicationInfo!!
                val manager: PackageManager = handler as PackageManager
                // AdaptiveIconDrawable exists only from API 26, so the SDK test below is checked
                // first and stops the condition early on older devices.
                val drawable: Drawable = applicationInfo.loadIcon(manager)
                // adaptive icons without a background show only their foreground
                val icon: Drawable = if (Build.VERSION.SDK_INT >= 26 && drawable is AdaptiveIconDrawable &&
                    drawable.background == null
                ) drawable.foreground else drawable
                val label = info.applicationInfo!!.loadLabel(manager).toString()
                return AppInfo(packageName, label, icon, info.firstInstallTime, info.lastUpdateTime)
            }
            10 -> {
                // The safe call does nothing when Analytics.state is null, and the argument is
                // ignored.
                Analytics.state?.enabled = false
                return Unit
            }
            12 -> {
                val enabled: Boolean = it as Boolean
                (handler as LifecycleCamera).cameraControl.enableTorch(enabled)
                return Unit
            }
            13 -> {
                // The === test stops a collection that contains itself from printing itself
                // without end; every other element, including null, goes through toString, so null
                // gives "null".
                return if (it === handler as AbstractCollection<*>) "(this Collection)" else it.toString()
            }
            else -> {
                return Unit
            }
        }
    }
}
