/*
 * Tests the settings area: settings rows opened from the home screen, auto-connect, toggle
 * persistence, the VPN status screen, the about screen, the update check and the verified download
 * handed to the installer. Each test starts and stops the panel held by HomeHost. ArchiveShadow
 * changes how APK archives are parsed, and events() reads back the update events the app uploads
 * to the panel. Some tests bind the remote service and sign up before opening the home screen.
 */
package com.github.kr328.clash.feature.settings

import android.Manifest
import android.content.ComponentName
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.lifecycleScope
import app.api.UserRepository
import app.events.ProxyAction
import app.update.AppUpdateInfo
import app.update.AppUpdateSource
import app.update.AppUpdater
import app.update.UpdateInstaller
import com.github.kr328.clash.HomeHost
import com.github.kr328.clash.MainActivity
import com.github.kr328.clash.R
import com.github.kr328.clash.RestartReceiver
import com.sun.net.httpserver.HttpServer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowApplicationPackageManager
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowVpnService
import java.io.File
import java.net.InetSocketAddress
import java.security.MessageDigest

/**
 * Replaces SettingsTest.kt once SettingsActivity, AboutActivity, LegalDocumentActivity and the update
 * chain (UpdateActivity, UpdateChecker, AppUpdater, UpdateInstaller) are in the build.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [SettingsTest.ArchiveShadow::class])
class SettingsTest {
    /** Archives are parsed without their signer certificates: reading those needs a native jar reader Robolectric lacks. */
    @Implements(className = "android.app.ApplicationPackageManager", isInAndroidSdk = false)
    class ArchiveShadow : ShadowApplicationPackageManager() {
        /**
         * Whatever flags the caller asks for, parsing runs with flags 0, so the archive's package
         * info is still returned.
         */
        @Implementation
        override fun getPackageArchiveInfo(archiveFilePath: String, flags: Int): PackageInfo? =
            super.getPackageArchiveInfo(archiveFilePath, 0)
    }

    private val app = RuntimeEnvironment.getApplication()
    /**
     * A getter, so each use reads the panel HomeHost holds at that moment rather than one fixed
     * when the test class was built.
     */
    private val panel get() = HomeHost.panel

    @Before
    fun setUp() {
        // The notification permission is granted up front, so code that posts notifications is not
        // refused.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        HomeHost.startPanel()
    }

    @After
    fun tearDown() {
        HomeHost.stopPanel()
        UserRepository.clearSession()
    }

    /** The settings screen as the home screen's 设置 button opens it. */
    private fun settingsFrom(home: MainActivity): SettingsActivity {
        // The request goes through the home design as the button's would. peekNextStartedActivity
        // waits without consuming the intent, so nextStartedActivity below can still take it.
        home.design!!.request(ProxyAction.HOME_SETTINGS)
        HomeHost.settle { shadowOf(home).peekNextStartedActivity() != null }
        return Robolectric.buildActivity(SettingsActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
    }

    @Test
    fun settingsRowsFromTheHomeScreenOpenTheirScreensAndLogOut() {
        HomeHost.bindRemoteService()
        HomeHost.signUp("rows@example.com")
        val settings = settingsFrom(HomeHost.home())
        fun click(id: Int): Intent {
            settings.findViewById<View>(id).performClick()
            // Pops the intent the click started, so each click's result is read once.
            return shadowOf(settings).nextStartedActivity
        }
        assertEquals(UpdateActivity::class.java.name, click(R.id.text_update).component?.className)
        for ((row, title, content) in listOf(
            Triple(R.id.item_privacy, R.string.about_privacy_title, R.string.legal_privacy_content),
            Triple(R.id.item_terms, R.string.about_terms_title, R.string.legal_terms_content),
        )) {
            val page = Robolectric.buildActivity(LegalDocumentActivity::class.java, click(row)).setup().get()
            assertEquals(settings.getString(title), page.findViewById<Toolbar>(R.id.toolbar).title)
            assertEquals(settings.getString(content), page.findViewById<TextView>(R.id.tv_content).text.toString())
        }
        // Logout finishes the screen at once, which is asserted without waiting, and clears the
        // session and the cached user info.
        settings.findViewById<View>(R.id.button_logout).performClick()
        assertTrue(settings.isFinishing)
        assertNull(UserRepository.getSession())
        assertNull(UserRepository.getUserInfo())
    }

    @Test
    fun startConnectsAfterTheImportOnlyWithAutoConnectOn() {
        HomeHost.bindRemoteService()
        HomeHost.signUp("auto@example.com")
        // A non-null prepare result means VpnService.prepare asks for consent. Its "consent"
        // action lets the test recognise the request.
        ShadowVpnService.setPrepareResult(Intent("consent"))
        // Off (the default): the start imports the subscription and does not go on to connect.
        val first = HomeHost.home()
        // The active profile is queried on the IO dispatcher and the test waits until it reports
        // imported.
        HomeHost.settle { runBlocking(Dispatchers.IO) { HomeHost.remote.profileManager.queryActiveProfile() }?.imported == true }
        // One more second is allowed to pass, giving any connect attempt time to appear before
        // asserting that none did.
        val end = System.currentTimeMillis() + 1000
        HomeHost.settle { System.currentTimeMillis() > end }
        assertNull(shadowOf(first).peekNextStartedActivityForResult())

        // Turned on in the settings, the next start connects: the system asks for VPN consent.
        settingsFrom(first).findViewById<SwitchCompat>(R.id.switch_auto_proxy).performClick()
        val second = HomeHost.home()
        HomeHost.settle { shadowOf(second).peekNextStartedActivityForResult()?.intent?.action == "consent" }
    }

    /**
     * Same polling loop as the other tests: 10 000 ms deadline and 20 ms sleeps. The timeout
     * message carries the latest toast to show what the screen last reported.
     */
    private fun waitFor(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what; toast: ${ShadowToast.getTextOfLatestToast()}" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    /**
     * Each upload of kind update-event is a JSON body whose event field names what happened.
     */
    private fun events() = panel.uploads("update-event").map { JSONObject(it.body()).getString("event") }

    @Test
    fun togglesSurviveARestartOfTheScreen() {
        // The cache is emptied, then given one 2048-byte file, so the size reads 2048 / 1024 = 2.0
        // KB.
        app.cacheDir.deleteRecursively()
        File(app.cacheDir.apply { mkdirs() }, "blob").writeBytes(ByteArray(2048))
        val first = Robolectric.buildActivity(SettingsActivity::class.java).setup()
        var activity = first.get()
        // The helper reads the activity variable at each call, so after the reassignment below it
        // looks in the new screen.
        fun switch(id: Int) = activity.findViewById<SwitchCompat>(id)
        // A notification switch with no stored value is on; the boot receiver starts disabled.
        assertTrue(switch(R.id.switch_notify_expire).isChecked)
        assertFalse(switch(R.id.switch_boot).isChecked)
        // Each click flips its switch: expiry notices go off, auto-connect and start at boot go
        // on.
        switch(R.id.switch_notify_expire).performClick()
        switch(R.id.switch_auto_proxy).performClick()
        switch(R.id.switch_boot).performClick()
        val size = activity.findViewById<TextView>(R.id.text_storage_size)
        waitFor("the storage size") { size.text.toString() == "缓存大小：2.0 KB" }
        // The first screen is destroyed, so the second instance shows only what was stored.
        first.pause().stop().destroy()

        activity = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        assertFalse(switch(R.id.switch_notify_expire).isChecked)
        // The traffic switch was never touched and still shows its default, on.
        assertTrue(switch(R.id.switch_notify_traffic).isChecked)
        assertTrue(switch(R.id.switch_auto_proxy).isChecked)
        assertTrue(switch(R.id.switch_boot).isChecked)
        // Turning the boot switch on also enables the RestartReceiver component in the package
        // manager.
        assertEquals(
            PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
            app.packageManager.getComponentEnabledSetting(ComponentName(app, RestartReceiver::class.java)),
        )
        activity.findViewById<View>(R.id.text_vpn_status).performClick()
        assertEquals(VpnStatusActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
    }

    @Test
    fun vpnStatusShowsEachCheckAndItsSummary() {
        // VPN consent given; the hidden always-on and lockdown lookups are not reachable here.
        ShadowVpnService.setPrepareResult(null)
        val activity = Robolectric.buildActivity(VpnStatusActivity::class.java).setup().get()
        fun text(id: Int) = activity.findViewById<TextView>(id).text.toString()

        assertEquals("VPN 授权：已开启", text(R.id.status_vpn))
        assertEquals("始终开启的 VPN：未知", text(R.id.status_always_on))
        assertEquals("屏蔽未使用 VPN 的连接：未知", text(R.id.status_lockdown))
        // With consent given and the other two checks unknown, the summary is the warning text.
        assertEquals(activity.getString(R.string.vpn_status_summary_warn), text(R.id.text_summary))
        activity.findViewById<TextView>(R.id.text_open_settings).performClick()
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(activity).nextStartedActivity.action)
    }

    @Test
    fun aboutShowsTheVersionAndOpensLinksAndLegalTexts() {
        val about = Robolectric.buildActivity(AboutActivity::class.java).setup().get()
        fun click(id: Int): Intent {
            about.findViewById<View>(id).performClick()
            return shadowOf(about).nextStartedActivity
        }
        assertEquals("版本 1.0.1", about.findViewById<TextView>(R.id.text_version).text.toString())
        assertEquals("https://www.vendor.example", click(R.id.link_official_website).dataString)
        assertEquals("https://github.com/example/app", click(R.id.link_community).dataString)
        assertEquals(UpdateActivity::class.java.name, click(R.id.button_check_update).component?.className)

        for ((link, title, content) in listOf(
            Triple(R.id.link_privacy, R.string.about_privacy_title, R.string.legal_privacy_content),
            Triple(R.id.link_terms, R.string.about_terms_title, R.string.legal_terms_content),
        )) {
            val page = Robolectric.buildActivity(LegalDocumentActivity::class.java, click(link)).setup().get()
            assertEquals(about.getString(title), page.findViewById<Toolbar>(R.id.toolbar).title)
            assertEquals(about.getString(content), page.findViewById<TextView>(R.id.tv_content).text.toString())
        }
    }

    @Test
    fun updateCheckSaysUpToDateOrOffersTheNewerRelease() {
        // The third argument is the minimum supported version code, and 0 leaves the update
        // optional. The release offered here is 1.0.1, the version the about screen shows, and the
        // check reports up to date.
        panel.setAppVersion("1.0.1", 101, 0)
        Robolectric.buildActivity(UpdateActivity::class.java).setup()
        waitFor("the up-to-date toast") { ShadowToast.getTextOfLatestToast() == "当前已是最新版本" }
        assertNull(ShadowDialog.getLatestDialog())

        panel.setAppVersion("1.0.2", 102, 0)
        Robolectric.buildActivity(UpdateActivity::class.java).setup()
        // The offer dialog is cancelable and shows the new version name.
        waitFor("the update dialog") { ShadowDialog.getLatestDialog() != null }
        val offer = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(offer.isShowing)
        assertEquals("1.0.2", offer.findViewById<TextView>(android.R.id.message)!!.text.toString())
        assertTrue(shadowOf(offer).isCancelable)
        // Both events must reach the panel before the test goes on.
        waitFor("the check events") { events().containsAll(listOf("check_success", "prompt_shown")) }

        // Below the minimum supported version the update is forced: no way past it but leaving.
        panel.setAppVersion("1.0.2", 102, 102)
        val forcedScreen = Robolectric.buildActivity(UpdateActivity::class.java).setup().get()
        // The offer dialog is still the latest until the new one opens, so the wait compares by
        // identity.
        waitFor("the forced dialog") { ShadowDialog.getLatestDialog() !== offer }
        val forced = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(forced.findViewById<TextView>(android.R.id.message)!!.text.endsWith("当前版本需要升级后继续使用。"))
        assertFalse(shadowOf(forced).isCancelable)
        // The negative button of the forced dialog leaves: after idling the looper, the screen is
        // finishing.
        forced.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(forcedScreen.isFinishing)
    }

    /** A real (unsigned) APK of the given package, built by aapt like the app's resources. */
    private fun apk(packageName: String): ByteArray {
        // Runs aapt from the host's PATH on a manifest that declares only a package, linked
        // against the framework resources at that path. check throws with aapt's output if it
        // exits non-zero, and the temporary directory is deleted once the APK bytes are read.
        val dir = kotlin.io.path.createTempDirectory().toFile()
        File(dir, "AndroidManifest.xml").writeText("""<manifest package="$packageName" />""")
        val aapt = ProcessBuilder(
            "aapt", "package", "-M", "AndroidManifest.xml",
            "-I", "/usr/share/android-framework-res/framework-res.apk", "-F", "app.apk",
        ).directory(dir).redirectErrorStream(true).start()
        check(aapt.waitFor() == 0) { aapt.inputStream.readBytes().toString(Charsets.UTF_8) }
        return File(dir, "app.apk").readBytes().also { dir.deleteRecursively() }
    }

    @Test
    fun downloadIsVerifiedBeforeTheInstallerGetsIt() {
        val good = apk("com.github.kr328.clash")
        val files = mapOf("/app.apk" to good, "/other.apk" to apk("com.example.other"))
        // Serves the two APKs from the files map on loopback at a system-chosen port. Any other
        // path, such as /missing.apk, gets 404.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { exchange ->
            val bytes = files[exchange.requestURI.path]
            // A length of -1 sends no body, which is what the 404 case needs.
            exchange.sendResponseHeaders(if (bytes == null) 404 else 200, bytes?.size?.toLong() ?: -1)
            exchange.responseBody.use { if (bytes != null) it.write(bytes) }
        }
        server.start()
        try {
            val base = "http://127.0.0.1:${server.address.port}"
            // Each digest byte becomes two lowercase hex digits, 64 characters for SHA-256.
            val sha = MessageDigest.getInstance("SHA-256").digest(good).joinToString("") { "%02x".format(it) }
            // Defaults give the right size and digest. Each given path becomes a source under
            // base, kept in the order given.
            fun release(size: Long = good.size.toLong(), sha256: String = sha, fileName: String = "", vararg paths: String) = AppUpdateInfo(
                102, "1.0.2", 102, true, false, 0, "", emptyList<String>(), fileName, size, sha256, "", "", "",
                paths.mapIndexed { i, path -> AppUpdateSource("s$i", base + path, i + 1, "cn") }, "",
            )
            val activity = Robolectric.buildActivity(UpdateActivity::class.java).setup().get()
            // Gives the message of the exception downloadUpdate throws, or null if the download
            // passes.
            fun refusal(release: AppUpdateInfo) =
                runCatching { AppUpdater.downloadUpdate(activity, release, release.sources.first() as AppUpdateSource) }
                    .exceptionOrNull()?.message
            // size 1 differs from the file's real length, so the size check refuses it.
            assertEquals("安装包大小不匹配", refusal(release(size = 1, fileName = "a.apk", paths = arrayOf("/app.apk"))))
            // With size 0 the refusal is the package-name one, not the size one, because the file
            // is the other package's APK.
            assertEquals("安装包包名不匹配", refusal(release(size = 0, fileName = "b.apk", paths = arrayOf("/other.apk"))))
            // Size and package are right here, so only the wrong sha256 fails, and that failure is
            // also uploaded as checksum_failed.
            assertEquals("安装包校验失败", refusal(release(sha256 = "0".repeat(64), fileName = "c.apk", paths = arrayOf("/app.apk"))))
            waitFor("the checksum event") { "checksum_failed" in events() }

            // A dead first source falls back to the next; the verified APK goes to the system installer.
            val installer = ResolveInfo().apply {
                activityInfo = ActivityInfo().apply {
                    packageName = "com.android.packageinstaller"
                    name = "com.android.packageinstaller.InstallStart"
                    exported = true
                }
            }
            val apkUri = "content://com.github.kr328.clash.fileprovider/downloads/jilian-vpn-1.0.2.apk"
            val view = Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(apkUri), "application/vnd.android.package-archive")
            shadowOf(app.packageManager).addResolveInfoForIntent(view, installer)
            shadowOf(app.packageManager).setCanRequestPackageInstalls(true)
            // The first source answers 404, so the download must fall back to the second before
            // the verified APK reaches the installer.
            activity.lifecycleScope.launch { UpdateInstaller(release(paths = arrayOf("/missing.apk", "/app.apk")), activity).install() }
            var started: Intent? = null
            // The popped intent is captured inside the wait, since nextStartedActivity would not
            // return it again.
            waitFor("the installer") { shadowOf(activity).nextStartedActivity?.also { started = it } != null }
            assertEquals("com.android.packageinstaller.InstallStart", started!!.component?.className)
            assertEquals(apkUri, started!!.dataString)
            assertTrue("source_fallback" in events())
        } finally {
            // The server is stopped in finally so its port is released even when an assertion
            // fails.
            server.stop(0)
        }
    }
}
