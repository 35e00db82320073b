/*
 * Drives the profile screens under Robolectric against a local HTTP subscription server and an
 * in-process RemoteService. The tests make a URL profile through the settings screens, a QR scan
 * and an external install link, browse and edit its files, list a profile with a small quota, and
 * check a save whose fetch fails. start() clears shared service state, serves /sub with a
 * subscription-userinfo header built from total, counts fetches, and registers RemoteService's own
 * binder for the app's binds, so the test and the screens share one profile manager. waitFor also
 * advances the main looper's clock; nextStarted takes each started intent to build the next
 * activity; answer and answerLatest fill in input dialogs.
 */
package com.github.kr328.clash.advanced

import android.app.Activity
import android.app.Dialog
import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import app.common.IntentExtras
import app.remote.RemoteGlobals
import app.remote.RemoteServiceProvider
import com.github.kr328.clash.R
import com.github.kr328.clash.design.view.ActionTextField
import com.github.kr328.clash.design.view.LargeActionLabel
import com.github.kr328.clash.external.ExternalControlActivity
import com.github.kr328.clash.feature.settings.AdvancedActivity
import com.github.kr328.clash.feature.settings.SettingsActivity
import com.github.kr328.clash.service.RemoteService
import com.github.kr328.clash.service.StatusProvider
import com.github.kr328.clash.service.data.Database
import com.github.kr328.clash.service.model.Profile
import com.google.android.material.textfield.TextInputEditText
import com.sun.net.httpserver.HttpServer
import io.github.g00fy2.quickie.QRScannerActivity
import java.io.File
import java.net.InetSocketAddress
import java.time.Duration
import java.util.UUID
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class AdvancedTest {
    private lateinit var server: HttpServer
    private lateinit var remote: RemoteServiceProvider
    /**
     * AtomicInteger because the server's handler thread increments the count while the test thread
     * reads it.
     */
    private val fetches = AtomicInteger()
    /** The quota in bytes that the subscription server reports. */
    private var total = 1000
    private val app get() = RuntimeEnvironment.getApplication()

    private val yaml = """
        mode: rule
        proxies:
          - {name: node-a, type: ss, server: 127.0.0.1, port: 1080, cipher: aes-128-gcm, password: x}
        proxy-groups:
          - {name: PROXY, type: select, proxies: [node-a]}
        rules:
          - MATCH,PROXY
    """.trimIndent()

    @Before
    fun start() {
        Database.instanceRef = java.lang.ref.SoftReference(null)
        StatusProvider.serviceRunning = false
        RemoteGlobals.connection.remote.set(null)
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/sub") { exchange ->
                fetches.incrementAndGet()
                val bytes = yaml.toByteArray()
                // The header reports upload 100 and download 200 against total;
                // profileWithTinyQuotaIsListed lowers total to 500 before its fetch.
                exchange.responseHeaders.add("subscription-userinfo", "upload=100; download=200; total=$total; expire=1900000000")
                exchange.sendResponseHeaders(200, bytes.size.toLong())
                exchange.responseBody.use { it.write(bytes) }
            }
            start()
        }
        // The app binds RemoteService (ActionDispatcher kind 13); the binder it gets is the service's own.
        val binder = Robolectric.buildService(RemoteService::class.java).create().get().onBind(null)
        // The same binder is cast for the test's own calls and registered for the app's binds.
        remote = binder as RemoteServiceProvider
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, RemoteService::class.java), binder)
    }

    @After
    fun stop() {
        server.stop(0)
    }

    /**
     * A getter, because the server's port is only known once start() has run.
     */
    private val url get() = "http://127.0.0.1:${server.address.port}/sub"

    private fun <T> io(block: suspend () -> T): T = runBlocking(Dispatchers.IO) { block() }

    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10000
        while (!condition()) {
            // Fails with IllegalStateException via check after 10 s; each round moves the looper
            // clock 20 ms and sleeps 20 ms of real time.
            check(System.currentTimeMillis() < end) { "timed out" }
            // Advances the main looper's clock too, for the delays of the coroutines run on it.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(20)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * setup() runs the activity through create, start and resume; a null intent is used for
     * screens opened directly.
     */
    private fun <A : Activity> launch(type: Class<A>, intent: Intent?): ActivityController<A> =
        Robolectric.buildActivity(type, intent).setup()

    private fun nextStarted(): Intent {
        var intent: Intent? = null
        // Each call takes one entry from the application's started-activity queue, so successive
        // calls walk through the starts in order.
        waitFor { shadowOf(app).nextStartedActivity?.also { intent = it } != null }
        return intent!!
    }

    // Types the text into the input dialog the tapped field opened and confirms it.
    private fun answer(field: ActionTextField, text: String) {
        // Remembered so the wait can tell the newly opened dialog apart from whichever dialog was
        // latest before.
        val before = ShadowDialog.getLatestDialog()
        field.binding.container.performClick()
        answerLatest(before, text)
    }

    private fun answerLatest(before: Dialog?, text: String) {
        // Waits for a dialog that is not the earlier one, is showing and holds the text input, so
        // a menu dialog does not match.
        waitFor { ShadowDialog.getLatestDialog().let { it !== before && it?.isShowing == true && it.findViewById<View>(R.id.text_input_edit) != null } }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.findViewById<TextInputEditText>(R.id.text_input_edit)!!.setText(text)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun rows(activity: Activity): RecyclerView = activity.findViewById(R.id.profiles_list)

    private fun menu(list: RecyclerView, position: Int): Dialog {
        // Taps the menu button of the row at that position, then advances the looper 20 ms so the
        // menu dialog can appear; the latest dialog is returned without checking that it is new.
        list.getChildAt(position).findViewById<View>(R.id.profile_menu).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        return ShadowDialog.getLatestDialog()
    }

    // The menu row (LargeActionLabel) that shows the text.
    private fun label(dialog: Dialog, text: Int): View {
        val found = ArrayList<View>()
        dialog.findViewById<View>(android.R.id.content).findViewsWithText(found, app.getText(text), View.FIND_VIEWS_WITH_TEXT)
        // Walks up from the first view with the text to its nearest LargeActionLabel ancestor, the
        // clickable row; throws if no view has the text.
        return generateSequence(found.first()) { it.parent as? View }.first { it is LargeActionLabel }
    }

    // A URL profile made, named, given an interval and saved; made active, updated, its files
    // shown, and deleted — through the screens and the profile manager.
    @Test
    fun profileFromUrlThroughTheScreens() {
        // Settings -> advanced -> profiles, as the user gets there.
        launch(SettingsActivity::class.java, null).get().findViewById<View>(R.id.item_advanced).performClick()
        // Each screen is launched from the intent the previous one started, in the order a user
        // would reach them.
        launch(AdvancedActivity::class.java, nextStarted()).get().findViewById<View>(R.id.profiles).performClick()
        val profiles = launch(ProfilesActivity::class.java, nextStarted())
        // The list's adapter is set once the profiles have loaded.
        waitFor { rows(profiles.get()).adapter != null }

        profiles.get().findViewById<View>(R.id.profiles_new).performClick()
        val newProfile = launch(NewProfileActivity::class.java, nextStarted().also {
            assertEquals(NewProfileActivity::class.java.name, it.component!!.className)
        })
        // Child 0 of the new-profile list is the URL option, which opens PropertiesActivity for a
        // newly created profile.
        val urlRow = newProfile.get().findViewById<android.view.ViewGroup>(R.id.new_profile_list).getChildAt(0)
        urlRow.performClick()
        val open = nextStarted()
        assertEquals(PropertiesActivity::class.java.name, open.component!!.className)
        // The new profile's uuid travels in the intent's extras; the profile already exists when
        // its properties screen opens.
        val uuid = UUID.fromString(open.getStringExtra(IntentExtras.EXTRA_UUID))

        val properties = launch(PropertiesActivity::class.java, open)
        waitFor { properties.get().design != null }
        val edit = properties.get().design!!.binding
        assertEquals(listOf(R.string.properties_name, R.string.properties_url, R.string.properties_interval).map(app::getString),
            listOf(edit.nameField, edit.sourceField, edit.intervalField).map { it.title.toString() })
        answer(edit.nameField, "My sub")
        answer(edit.sourceField, url)
        answer(edit.intervalField, "30")
        // The interval is typed in minutes: "30" is shown through the minutes format and saved as
        // 30 × 60,000 = 1,800,000 ms.
        assertEquals(app.getString(R.string.interval_minutes_format, 30), edit.intervalField.text.toString())
        // The save button fetches the profile and finishes the screen once the save succeeds.
        edit.imageButton.performClick()
        waitFor { properties.get().isFinishing }

        val saved = io { remote.profileManager.queryProfileDetail(uuid) }!!
        assertEquals("My sub", saved.name)
        assertEquals(url, saved.source)
        assertEquals(30 * 60_000L, saved.interval)
        assertTrue(saved.imported && !saved.pending)
        // The save fetched the subscription exactly once.
        assertEquals(1, fetches.get())

        // Back on the list: the saved profile, then made active by a tap.
        profiles.pause().stop().start().resume()
        val list = rows(profiles.get())
        waitFor { list.childCount == 1 }
        val row = list.getChildAt(0)
        assertTrue(row.findViewsWithText("My sub"))
        row.performClick()
        waitFor { io { remote.profileManager.queryActiveProfile() }?.uuid == uuid }
        // The tapped row's radio button becomes checked once the profile is active.
        waitFor { list.getChildAt(0).findViewById<android.widget.RadioButton>(R.id.profile_radio).isChecked }

        // Update fetches it again.
        val updateMenu = menu(list, 0)
        label(updateMenu, R.string.profile_update).performClick()
        // An update makes a second fetch from the server.
        waitFor { fetches.get() == 2 }

        // Its files: the configuration in the profile's folder.
        label(menu(list, 0), R.string.profile_files).performClick()
        val filesIntent = nextStarted()
        assertEquals(FilesActivity::class.java.name, filesIntent.component!!.className)
        val files = launch(FilesActivity::class.java, filesIntent)
        val fileList = files.get().findViewById<RecyclerView>(R.id.files_list)
        waitFor { fileList.childCount == 1 }
        // The profile's folder holds just its configuration file.
        assertTrue(fileList.getChildAt(0).findViewsWithText("config.yaml"))

        // Delete: gone from the list and from the profile manager.
        label(menu(list, 0), R.string.profile_delete).performClick()
        // Delete removes the row and leaves the profile manager with no profiles.
        waitFor { list.childCount == 0 }
        assertTrue(io { remote.profileManager.queryProfiles() }.isEmpty())
    }

    // A QR code scanned on the new-profile screen makes a URL profile of its text and opens
    // its properties.
    @Test
    fun scannedUrlMakesProfile() {
        val newProfile = launch(NewProfileActivity::class.java, null)
        // Child 2 of the new-profile list starts the QR scanner.
        newProfile.get().findViewById<android.view.ViewGroup>(R.id.new_profile_list).getChildAt(2).performClick()
        val scanner = nextStarted()
        assertEquals(QRScannerActivity::class.java.name, scanner.component!!.className)
        // The scanner's result carries the scanned text in the quickie-value extra.
        shadowOf(newProfile.get()).receiveResult(scanner, Activity.RESULT_OK, Intent().putExtra("quickie-value", url))
        val open = nextStarted()
        assertEquals(PropertiesActivity::class.java.name, open.component!!.className)
        val profile = io { remote.profileManager.queryProfileDetail(UUID.fromString(open.getStringExtra(IntentExtras.EXTRA_UUID))) }!!
        assertEquals(Profile.Type.Url, profile.type)
        assertEquals(url, profile.source)
        // The new-profile screen finishes once the properties screen has been opened.
        waitFor { newProfile.get().isFinishing }
    }

    // A clash://install-config link makes a URL profile of the link's name and opens its
    // properties.
    @Test
    fun externalLinkImportsProfile() {
        // The URL is encoded so that its own ":" and "/" stay inside the single url query
        // parameter; name gives the profile's name.
        val link = Uri.parse("clash://install-config?url=" + Uri.encode(url) + "&name=Test")
        val external = launch(ExternalControlActivity::class.java, Intent(Intent.ACTION_VIEW, link))
        val open = nextStarted()
        assertEquals(PropertiesActivity::class.java.name, open.component!!.className)
        waitFor { external.get().isFinishing }
        val profile = io { remote.profileManager.queryProfileDetail(UUID.fromString(open.getStringExtra(IntentExtras.EXTRA_UUID))) }!!
        assertEquals("Test", profile.name)
        assertEquals(url, profile.source)
        // The link only creates the profile: it stays pending and is not imported until it is
        // saved on the properties screen.
        assertTrue(profile.pending && !profile.imported)
    }

    // The files screen: a folder opened and left with back, a file renamed and one deleted, on disk
    // through the documents provider.
    @Test
    fun filesOpenedRenamedAndDeleted() {
        val uuid = io { remote.profileManager.createProfile(Profile.Type.Url, "Sub", url) }
        io { remote.profileManager.activateProfile(uuid) }
        val folder = File(app.filesDir, "imported/$uuid")
        File(folder, "providers").mkdirs()
        // A providers folder with one file gives the listing a folder entry besides the profile's
        // own file.
        File(folder, "providers/rules.yaml").writeText("payload: []")

        val files = launch(FilesActivity::class.java, IntentExtras.putUuid(Intent(app, FilesActivity::class.java), uuid))
        val list = files.get().findViewById<RecyclerView>(R.id.files_list)
        // Folders first.
        waitFor { list.childCount == 2 && list.getChildAt(0).findViewsWithText("providers") }
        list.getChildAt(0).performClick()
        waitFor { list.childCount == 1 && list.getChildAt(0).findViewsWithText("rules.yaml") }
        // Back inside a folder returns to the parent listing instead of finishing the screen.
        files.get().onBackPressedDispatcher.onBackPressed()
        waitFor { list.childCount == 2 }

        list.getChildAt(1).findViewById<View>(R.id.file_menu).performClick()
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        val menu = ShadowDialog.getLatestDialog() as AlertDialog
        // Item 0 of the file menu renames the file, which opens an input dialog.
        menu.listView.performItemClick(null, 0, 0)
        // The menu is passed as the earlier dialog, so only the rename input dialog that follows
        // matches the wait.
        answerLatest(menu, "main.yaml")
        waitFor { list.getChildAt(1)?.findViewsWithText("main.yaml") == true }
        assertTrue(File(folder, "main.yaml").exists() && !File(folder, "config.yaml").exists())

        list.getChildAt(1).findViewById<View>(R.id.file_menu).performClick()
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 1, 1)
        waitFor { list.childCount == 1 }
        assertFalse(File(folder, "main.yaml").exists())
    }

    // A quota under 1000 bytes still lists its profile; its used share is not computed.
    @Test
    fun profileWithTinyQuotaIsListed() {
        // Set before the profile is committed, so the commit's fetch sees a total of 500.
        total = 500
        io { remote.profileManager.createProfile(Profile.Type.Url, "Tiny", url).also { remote.profileManager.commitProfile(it) } }
        val list = rows(launch(ProfilesActivity::class.java, Intent(app, ProfilesActivity::class.java)).get())
        waitFor { list.childCount == 1 }
        assertTrue(list.getChildAt(0).findViewsWithText("Tiny"))
    }

    // A save whose fetch fails keeps the screen open with the error and leaves the profile pending.
    @Test
    fun failedSaveKeepsProfilePending() {
        // No context is registered for /none, so the server answers 404 and the fetch fails.
        val uuid = io { remote.profileManager.createProfile(Profile.Type.Url, "Broken", "http://127.0.0.1:${server.address.port}/none") }
        val properties = launch(PropertiesActivity::class.java, IntentExtras.putUuid(Intent(app, PropertiesActivity::class.java), uuid))
        waitFor { properties.get().design != null }
        val edit = properties.get().design!!.binding
        edit.imageButton.performClick()
        // The save has ended once the button is visible again, the progress indicator is gone and
        // a snackbar has appeared.
        waitFor { edit.imageButton.visibility == View.VISIBLE && edit.progress.visibility == View.GONE && snackbar(properties.get()) != null }
        // The save-failed format filled with an empty argument and trimmed at the end gives its
        // fixed prefix, which the snackbar text must start with.
        assertTrue(snackbar(properties.get())!!.startsWith(app.getString(R.string.properties_save_failed, "").trimEnd()))
        assertFalse(properties.get().isFinishing)
        val profile = io { remote.profileManager.queryProfileDetail(uuid) }!!
        assertTrue(profile.pending && !profile.imported)
    }

    /**
     * Null when no snackbar is present in the window.
     */
    private fun snackbar(activity: Activity): String? =
        activity.window.decorView.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)?.text?.toString()

    /**
     * True if this view or any descendant has the text as a case-insensitive substring.
     */
    private fun View.findViewsWithText(text: String): Boolean {
        val found = ArrayList<View>()
        findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT)
        return found.isNotEmpty()
    }
}
