/*
 * Drives MainActivity under Robolectric against the panel and the core service that HomeHost
 * starts and binds before each test, and checks what the home screen shows and what it starts.
 * Each test begins with home(), which returns once the stopped status text is on screen. answer()
 * and askingConsent() feed results back to activities the screen starts for a result, such as the
 * system's VPN consent. Conditions are handed to HomeHost.settle, and profile state is read back
 * from the core's profile manager on the IO dispatcher.
 */
package com.github.kr328.clash

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Build
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.api.UserRepository
import app.events.ProxyAction
import com.github.kr328.clash.feature.nodes.NodeSelectionActivity
import com.github.kr328.clash.feature.profile.UserCenterActivity
import com.github.kr328.clash.service.model.Profile
import guide.RomGuideDialog
import store.AppSettingsStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import model.ProxySort
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowVpnService
import org.robolectric.util.ReflectionHelpers
import java.io.File

/**
 * For every test in this class, VpnService.Builder calls go to HomeHost.ShadowVpnBuilder.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [HomeHost.ShadowVpnBuilder::class])
class HomeTest {
    /**
     * Read on each use, because Robolectric gives each test a new application.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // Granted before anything starts, so any code that checks POST_NOTIFICATIONS finds it
        // granted.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // The panel comes up and the core service is bound before any test builds an activity
        // through home().
        HomeHost.startPanel()
        HomeHost.bindRemoteService()
    }

    @After
    fun tearDown() {
        HomeHost.stopPanel()
        // Clears the session a test's signUp() left behind, so the next test does not start signed
        // in.
        UserRepository.clearSession()
    }

    /**
     * The activity is returned only after its texts include the stopped status, so every test
     * starts from a home screen that has settled.
     */
    private fun home(): MainActivity =
        HomeHost.home().also { activity -> HomeHost.settle { shown(activity, R.string.home_status_stopped) } }

    /**
     * Compares the resolved string with the texts HomeHost collects from the window's view tree.
     */
    private fun shown(activity: Activity, text: Int) =
        HomeHost.texts(activity.window.decorView).contains(activity.getString(text))

    /**
     * Blocks the test thread on the IO dispatcher so the suspend query can be used in plain test
     * code; it gives null when no profile is active.
     */
    private fun activeProfile() = runBlocking(Dispatchers.IO) { HomeHost.remote.profileManager.queryActiveProfile() }

    /** Answers the activity the home screen launched for a result. */
    private fun answer(activity: Activity, code: Int, data: Intent? = null): Intent {
        // nextStartedActivityForResult takes the entry off the queue, so a second answer() call
        // handles the following start.
        val started = shadowOf(activity).nextStartedActivityForResult
        // Delivers the code and data back to the activity, matched to the intent it started.
        shadowOf(activity).receiveResult(started.intent, code, data)
        return started.intent
    }

    /** A signed-in start with auto-connect on, up to the system's VPN consent. */
    private fun askingConsent(email: String): MainActivity {
        // Sign-up and auto-connect are set before home() builds the activity, so the start sees
        // both.
        HomeHost.signUp(email)
        AppSettingsStore(app).setAutoProxyEnabled(true)
        // A non-null prepare result means VpnService.prepare reports that consent is needed; the
        // "consent" action lets the wait below recognise this request.
        ShadowVpnService.setPrepareResult(Intent("consent"))
        val activity = home()
        // With auto-connect on, the start imports the subscription and connects: the system asks for VPN consent.
        HomeHost.settle { shadowOf(activity).peekNextStartedActivityForResult()?.intent?.action == "consent" }
        // The consent request was only peeked, so it is still queued for the caller's answer().
        return activity
    }

    @Test
    fun homeScreenComesUpFromTheStart() {
        val activity = home()
        // Each of these must appear in the window: the app name, the stopped status, the
        // no-profile text, the connect label and the three menu entries.
        listOf(R.string.app_name, R.string.home_status_stopped, R.string.home_profile_none, R.string.home_switch_connect,
            R.string.menu_home, R.string.menu_vip, R.string.menu_user).forEach { assertTrue(shown(activity, it)) }
    }

    @Test
    fun signedInUsersSubscriptionIsImportedAtTheStart() {
        HomeHost.signUp("import@example.com")
        // VpnService.prepare returns this intent, so any connect attempt stops at the consent
        // request.
        ShadowVpnService.setPrepareResult(Intent("consent"))
        home()
        // The panel's subscription for this account, as the active profile's configuration.
        fun config() = activeProfile()?.takeIf { it.imported }?.let { File(app.filesDir, "imported/${it.uuid}/config.yaml") }
        // config() stays null until the active profile has been imported, so the wait continues
        // until the file is on disk.
        HomeHost.settle { config()?.exists() == true }
        // The imported configuration contains the node name that the panel serves for this
        // account.
        assertTrue(config()!!.readText().contains("香港 01"))
        val profile = activeProfile()!!
        // The imported profile takes the app's name and is stored as a File profile, not a Url
        // profile.
        assertEquals(app.getString(R.string.app_name), profile.name)
        assertEquals(Profile.Type.File, profile.type)
    }

    @Test
    fun connectWithConsentThenPickNodeThenDisconnect() {
        val activity = askingConsent("vpn@example.com")
        // With the prepare result cleared, the next prepare call finds consent already given, so
        // answering OK lets the connect reach the running state.
        ShadowVpnService.setPrepareResult(null)
        answer(activity, Activity.RESULT_OK)
        HomeHost.settle { shown(activity, R.string.home_status_running) }

        // A node picked while the tunnel runs is selected in the profile's group.
        activity.design!!.request(ProxyAction.HOME_SELECT_NODE)
        // The node picker is started for a result; peeking leaves it queued for answer().
        HomeHost.settle { shadowOf(activity).peekNextStartedActivityForResult() != null }
        // The picker's reply names the chosen node in the selected_proxy extra.
        val pick = answer(activity, Activity.RESULT_OK, Intent().putExtra("selected_proxy", "香港 01"))
        assertEquals(NodeSelectionActivity::class.java.name, pick.component!!.className)
        // The selection reaches the core: the PROXY group's current node becomes the picked one.
        HomeHost.settle { HomeHost.remote.solteRix.getProxyGroup("PROXY", ProxySort.Default).now == "香港 01" }

        // Tapping the switch while the tunnel runs disconnects it, and the status returns to
        // stopped.
        activity.findViewById<View>(R.id.home_switch).performClick()
        HomeHost.settle { shown(activity, R.string.home_status_stopped) }
    }

    @Test
    fun deniedConsentShowsTheError() {
        val activity = askingConsent("deny@example.com")
        // Cancelling the consent shows the access-denied error and leaves the status at stopped.
        answer(activity, Activity.RESULT_CANCELED)
        HomeHost.settle { shown(activity, R.string.vpn_error_access_denied) }
        assertTrue(shown(activity, R.string.home_status_stopped))
    }

    @Test
    fun defaultConfigReusesTheProfileOfThatName() {
        // A minimal valid configuration: one proxy, a select group named PROXY and a single MATCH
        // rule.
        val yaml = File(app.cacheDir, "default.yaml").apply {
            writeText("proxies:\n  - {name: a, type: ss, server: 127.0.0.1, port: 1, cipher: aes-128-gcm, password: x}\n" +
                "proxy-groups:\n  - {name: PROXY, type: select, proxies: [a]}\nrules:\n  - MATCH,PROXY\n")
        }
        val name = app.getString(R.string.home_default_profile_name)
        // A File profile with the default profile name is created and activated first; the
        // default-config action must then make that same uuid active rather than create a new
        // profile.
        val uuid = runBlocking(Dispatchers.IO) {
            HomeHost.remote.profileManager.run { createProfile(Profile.Type.File, name, yaml.path).also { activateProfile(it) } }
        }
        val activity = home()
        activity.design!!.request(ProxyAction.HOME_DEFAULT_CONFIG)
        HomeHost.settle { activeProfile()?.uuid == uuid }
        // The screen also reports the profile as imported.
        HomeHost.settle { shown(activity, R.string.home_profile_imported) }
    }

    @Test
    fun defaultConfigTappedAgainWhenItsProfileCannotBeFetched() {
        // As the first tap leaves it when its source can't be fetched: a pending profile of that name.
        runBlocking(Dispatchers.IO) {
            // The source is the panel's config.yaml; the profile is created but never activated.
            HomeHost.remote.profileManager.createProfile(Profile.Type.Url, app.getString(R.string.home_default_profile_name),
                HomeHost.panel.baseUrl() + "/config.yaml")
        }
        val activity = home()
        activity.design!!.request(ProxyAction.HOME_DEFAULT_CONFIG)
        // The home screen still answers its buttons.
        activity.design!!.request(ProxyAction.HOME_USER_CENTER)
        // nextStartedActivity below takes this start off the queue, so only the user centre start
        // is checked.
        HomeHost.settle { shadowOf(activity).peekNextStartedActivity() != null }
        assertEquals(UserCenterActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        // The second tap neither fetched nor activated the pending profile.
        assertNull(activeProfile())
    }

    @Test
    fun inviteCodeActionOpensTheUserCentre() {
        val activity = home()
        activity.design!!.request(ProxyAction.HOME_USE_INVITE_CODE)
        HomeHost.settle { shadowOf(activity).peekNextStartedActivity() != null }
        // generateSequence drains the started activities until nextStartedActivity returns null;
        // the set must contain only the user centre, so any other start fails the test.
        val started = generateSequence { shadowOf(activity).nextStartedActivity }.map { it.component!!.className }.toSet()
        assertEquals(setOf(UserCenterActivity::class.java.name), started)
    }

    @Test
    fun noticeButtonShowsThePanelsNotices() {
        // Notices are fetched for a signed-in account, so the test signs up first.
        HomeHost.signUp("notice@example.com")
        ShadowVpnService.setPrepareResult(Intent("consent"))
        val activity = home()
        activity.design!!.request(ProxyAction.HOME_NOTICES)
        HomeHost.settle {
            // Waits for a showing AlertDialog whose window contains the notice's title text.
            val dialog = ShadowDialog.getLatestDialog() as? AlertDialog
            dialog?.isShowing == true && HomeHost.texts(dialog.window!!.decorView).contains("欢迎使用")
        }
        // A notice's row shows its content as the panel's HTML renders.
        val popup = (ShadowDialog.getLatestDialog() as AlertDialog).window!!.decorView
        // findViewsWithText matches case-insensitive substrings; single() requires exactly one
        // matching view in the list.
        val rows = ArrayList<View>().also { popup.findViewsWithText(it, "欢迎使用", View.FIND_VIEWS_WITH_TEXT) }
        (rows.single().parent as View).performClick()
        // A new dialog has opened once the latest dialog's window is no longer the list's window.
        HomeHost.settle { ShadowDialog.getLatestDialog().window!!.decorView != popup }
        val message = ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text.toString()
        // The message must contain the notice body with its HTML tags rendered away; the message
        // itself is used as the assertion's failure text.
        assertTrue(message, "这是面板替身服务器的公告。" in message && "<p>" !in message)
    }

    @Test
    fun romGuideShowsOnceOnVendorRoms() {
        // Build.MANUFACTURER is a static final field, so it is set by reflection before the
        // activity starts; with this vendor value the start shows the ROM guide.
        ReflectionHelpers.setStaticField(Build::class.java, "MANUFACTURER", "Xiaomi")
        val activity = home()
        HomeHost.settle { activity.supportFragmentManager.findFragmentByTag("rom_guide") != null }
        val guide = activity.supportFragmentManager.findFragmentByTag("rom_guide") as RomGuideDialog
        // Tapping done dismisses the guide dialog.
        guide.dialog!!.findViewById<View>(R.id.rom_guide_done).performClick()
        HomeHost.settle { activity.supportFragmentManager.findFragmentByTag("rom_guide") == null }
        // Dismissing stores a time above zero in the v6_rom_guide preferences.
        assertTrue(app.getSharedPreferences("v6_rom_guide", 0).getLong("KEY_ROM_GUIDE_SHOWN_AT", 0) > 0)
        val again = home()
        // A second home screen shows no guide after that time has been stored.
        assertNull(again.supportFragmentManager.findFragmentByTag("rom_guide"))
    }

    @Test
    fun badLaunchesAfterAnUpdateOfferTheRollback() {
        // A previous APK file at the path that the launch-health preferences will point to.
        val apk = File(app.filesDir, "rollback/previous.apk").apply { parentFile!!.mkdirs(); writeText("apk") }
        // Two consecutive bad launches, a previous APK path and a version are committed before the
        // application is created again.
        app.getSharedPreferences("launch_health", 0).edit()
            .putString("prev_apk_path", apk.path).putLong("prev_apk_version", 100).putInt("consecutive_bad_launches", 2).commit()
        // The process starts again after two launches that never reached the home screen.
        (app as MainApplication).onCreate()
        val activity = home()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(HomeHost.texts(dialog.window!!.decorView).contains("检测到启动异常"))
        // Showing the offer resets the bad-launch count to 0; the -1 default would reveal a
        // missing key.
        assertEquals(0, app.getSharedPreferences("launch_health", 0).getInt("consecutive_bad_launches", -1))
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        HomeHost.settle { shadowOf(activity).peekNextStartedActivity() != null }
        // Accepting starts an ACTION_VIEW intent with the APK MIME type, which is the request to
        // install the previous package.
        val install = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, install.action)
        assertEquals("application/vnd.android.package-archive", install.type)
    }
}
