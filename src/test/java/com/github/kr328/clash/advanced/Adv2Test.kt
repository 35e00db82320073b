/*
 * Runs the advanced screens end to end on Adv2Fixture's imported profile. It checks that the
 * override screen's port reaches the running core, that network and access-control choices reach
 * the VPN that TunService builds, and that a log capture is shown live, saved to a file and
 * cleared. RecordingVpnBuilder replaces the builder's address, route, DNS, allowed-app and
 * establish calls and collects routes and allowed packages in companion lists, which resetVpn
 * empties before each test. Activities and services are built through Robolectric controllers,
 * their state is awaited with waitFor, and each test destroys what it started.
 */
package com.github.kr328.clash.advanced

import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.net.VpnService
import android.os.ParcelFileDescriptor
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import com.github.kr328.clash.HomeHost
import com.github.kr328.clash.LogcatService
import com.github.kr328.clash.R
import com.github.kr328.clash.service.TunService
import com.github.kr328.clash.service.model.AccessControlMode
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowDialog
import store.ServiceStore

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [Adv2Test.RecordingVpnBuilder::class])
class Adv2Test : Adv2Fixture() {
    /**
     * Records the routes and the access control the VPN is built with; the addresses (parsed by an
     * API the JVM lacks) are taken as given. Android's TUN stands as a temporary file.
     */
    @Implements(VpnService.Builder::class)
    class RecordingVpnBuilder {
        /**
         * The builder being shadowed, returned from each call so chained builder calls keep
         * working.
         */
        @RealObject
        lateinit var builder: VpnService.Builder

        @Implementation
        fun addAddress(address: String, prefixLength: Int): VpnService.Builder = builder

        /**
         * Recorded as "address/prefix", so an IPv6 default route appears as "::/0".
         */
        @Implementation
        fun addRoute(address: String, prefixLength: Int): VpnService.Builder = builder.also { routes += "$address/$prefixLength" }

        @Implementation
        fun addDnsServer(address: String): VpnService.Builder = builder

        /**
         * Every allowed package is appended, so the test can compare the whole set.
         */
        @Implementation
        fun addAllowedApplication(packageName: String): VpnService.Builder = builder.also { allowed += packageName }

        @Implementation
        fun establish(): ParcelFileDescriptor =
            ParcelFileDescriptor.open(File.createTempFile("tun", null), ParcelFileDescriptor.MODE_READ_WRITE)

        /**
         * The lists live in the companion object, so they are shared by every builder instance and
         * persist across tests unless resetVpn clears them.
         */
        companion object {
            val allowed = mutableListOf<String>()
            val routes = mutableListOf<String>()
        }
    }

    @Before
    fun resetVpn() {
        RecordingVpnBuilder.allowed.clear()
        RecordingVpnBuilder.routes.clear()
    }

    // A port set on the override screen is saved to the core's slot 1 when the screen closes,
    // and the running core loads its configuration again with it.
    @Test
    fun overrideReachesCoreConfiguration() {
        val proxy = startProxy()
        // Before any override is set, the core reports no mixed port.
        assertEquals(null, remote.solteRix.uiConfiguration.mixedPort)
        val screen = Robolectric.buildActivity(OverrideSettingsActivity::class.java).setup()
        waitFor { screen.get().design != null }
        val row = screen.get().row(app.getString(R.string.adv_mixed_port))
        // While no override is set, the row's summary shows the not-modified text.
        assertEquals(app.getString(R.string.adv_not_modified), row.text(R.id.pref_summary))
        row.performClick()
        idle()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.findViewById<EditText>(R.id.text_input_edit)!!.setText("7891")
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        // The summary shows the new port at once, before the core has received it.
        assertEquals("7891", row.text(R.id.pref_summary))

        // Running pause, stop and destroy in that order takes the screen through the close that
        // saves the override.
        screen.pause().stop().destroy()
        waitFor { remote.solteRix.uiConfiguration.mixedPort == 7891 }
        // The saved override is read back from the core's slot 1.
        assertEquals(7891, remote.solteRix.getOverride(1).mixedPort)

        // Reopened, the screen shows the saved value; its reset drops the override.
        val again = Robolectric.buildActivity(OverrideSettingsActivity::class.java).setup()
        waitFor { again.get().design != null }
        assertEquals("7891", again.get().row(app.getString(R.string.adv_mixed_port)).text(R.id.pref_summary))
        again.get().action(R.string.adv_reset).performClick()
        idle()
        // The reset asks for confirmation and then finishes the screen; the override is only
        // dropped after the destroy, so the wait comes after it.
        confirmDialog()
        waitFor { again.get().isFinishing }
        again.pause().stop().destroy()
        waitFor { remote.solteRix.getOverride(1).mixedPort == null }
        proxy.destroy()
    }

    // IPv6 and the gVisor stack set on the network screen, and the access control mode and
    // an app picked on its screen, are stored, shown again, and the VPN started afterwards routes
    // IPv6, starts the core's TUN on gVisor and lets only that app (and this one) through.
    @Test
    fun networkOptionsAndPickedAppAreAppliedByTheVpn() {
        // An installed package with a label, so the access-control picker has an app to list
        // besides this one.
        val browser = PackageInfo().apply {
            packageName = "com.example.browser"
            applicationInfo = ApplicationInfo().apply { packageName = "com.example.browser"; nonLocalizedLabel = "Browser" }
        }
        shadowOf(app.packageManager).installPackage(browser)

        val network = Robolectric.buildActivity(NetworkSettingsActivity::class.java).setup()
        waitFor { network.get().design != null }
        network.get().row(app.getString(R.string.adv_allow_ipv6)).performClick()
        network.get().row(app.getString(R.string.adv_tun_stack)).performClick()
        idle()
        // Picks item 1 of the stack choices; the summary then shows the gvisor label.
        shadowOf((ShadowDialog.getLatestDialog() as AlertDialog).listView).performItemClick(1)
        idle()
        assertEquals(app.getString(R.string.adv_tun_stack_gvisor), network.get().row(app.getString(R.string.adv_tun_stack)).text(R.id.pref_summary))
        network.get().row(app.getString(R.string.adv_access_control_mode)).performClick()
        idle()
        val modes = ShadowDialog.getLatestDialog() as AlertDialog
        // Item 1 of the mode list is stored as AcceptSelected.
        shadowOf(modes.listView).performItemClick(1)
        idle()
        assertEquals(AccessControlMode.AcceptSelected, ServiceStore(app).accessControlSettings.mode)
        network.get().row(app.getString(R.string.adv_access_control_packages)).performClick()
        idle()
        // The packages row starts AccessControlActivity; nextStartedActivity takes that intent off
        // the queue so it can be reused below.
        val started = shadowOf(network.get()).nextStartedActivity
        assertEquals(AccessControlActivity::class.java.name, started.component!!.className)

        val picker = Robolectric.buildActivity(AccessControlActivity::class.java, started).setup()
        // Rows load asynchronously; each row's summary is its package name.
        waitFor { picker.get().rows().any { it.text(R.id.pref_summary) == "com.example.browser" } }
        picker.get().rows().first { it.text(R.id.pref_summary) == "com.example.browser" }.performClick()
        picker.pause().stop().destroy()
        // The picked set is stored after the picker is destroyed, so the check waits for the store
        // rather than reading it once.
        waitFor { ServiceStore(app).accessControlPackages == setOf("com.example.browser") }

        // Reopened without an intent, the picker lists the picked app first with its box checked.
        val again = Robolectric.buildActivity(AccessControlActivity::class.java).setup()
        waitFor { again.get().rows().isNotEmpty() }
        val first = again.get().rows().first()
        assertEquals("com.example.browser", first.text(R.id.pref_summary))
        assertTrue(first.findViewById<CheckBox>(R.id.app_checked).isChecked)
        again.pause().stop().destroy()

        // CopyOnWriteArrayList lets the observer append while waitFor iterates the list.
        val log = CopyOnWriteArrayList<String>()
        remote.solteRix.setLogObserver { log += it.message }
        // TunService is created after every setting is stored, so its start reads them.
        val vpn = Robolectric.buildService(TunService::class.java).create()
        waitFor { log.any { it.startsWith("tun started") } }
        // The "tun started" line names the stack, the routes include the IPv6 default route, and
        // the allowed set is exactly the picked app plus this app's own package.
        assertTrue(log.first { it.startsWith("tun started") }.contains("stack=gvisor"))
        assertTrue("::/0" in RecordingVpnBuilder.routes)
        assertEquals(setOf("com.example.browser", app.packageName), RecordingVpnBuilder.allowed.toSet())
        vpn.destroy()
    }

    // A capture started on the logs screen shows the core's lines as they come (with the
    // services run by the host) and, once stopped, as its file; clearing the logs removes the file.
    @Test
    fun logCaptureShowsLinesAndClears() {
        val proxy = startProxy()
        val logs = Robolectric.buildActivity(LogsActivity::class.java).setup()
        // The actions bar is ready once it has two buttons.
        waitFor { logs.get().findViewById<ViewGroup>(R.id.adv_actions).childCount == 2 }
        logs.get().action(R.string.adv_logs_capture).performClick()
        // Capture finishes the logs screen after starting the capture service and the live screen.
        waitFor { logs.get().isFinishing }
        // The capture's binder answers the binds of the capture alone; the core's go to RemoteService.
        val started = shadowOf(app).nextStartedService
        // The started service intent is built into LogcatService; only binds made with exactly
        // that intent receive its binder.
        val capture = Robolectric.buildService(LogcatService::class.java, started).create()
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(started, started.component, capture.get().onBind(started))
        // The live screen is built from the intent the logs screen started.
        val live = Robolectric.buildActivity(LogcatActivity::class.java, shadowOf(logs.get()).nextStartedActivity).setup()

        HomeHost.settle {
            // Each round asks the core again, which logs a selection line, so a line logged before
            // the live screen was listening does not stall the wait.
            io { remote.solteRix.renameProfile("PROXY", "node-b") }
            live.get().rows().any { it.shows("select node-b in PROXY") }
        }

        live.get().action(R.string.adv_logcat_stop).performClick()
        idle()
        // Stop sends stopService for LogcatService.
        assertEquals(LogcatService::class.java.name, shadowOf(app).nextStoppedService.component!!.className)
        live.pause().stop().destroy()
        capture.destroy()
        val dir = File(app.cacheDir, "logs")
        // The capture is saved as a single file under cache/logs; the saved line carries the level
        // as ":Info:" before the message.
        waitFor { dir.listFiles()?.singleOrNull()?.readText()?.contains(":Info:select node-b in PROXY") == true }

        val list = Robolectric.buildActivity(LogsActivity::class.java).setup()
        waitFor { list.get().rows().size == 1 }
        list.get().rows().single().performClick()
        // A tap on the single saved capture opens it in LogcatActivity, which shows the same line
        // read back from the file.
        val saved = Robolectric.buildActivity(LogcatActivity::class.java, shadowOf(list.get()).nextStartedActivity).setup()
        waitFor { saved.get().rows().any { it.shows("select node-b in PROXY") } }

        list.get().action(R.string.adv_logs_clear).performClick()
        idle()
        // Clearing asks for confirmation, then empties the list and removes the whole logs
        // directory.
        confirmDialog()
        waitFor { list.get().rows().isEmpty() }
        assertFalse(dir.exists())
        proxy.destroy()
    }
}
