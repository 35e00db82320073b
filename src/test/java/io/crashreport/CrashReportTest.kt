/*
 * Tests the crash-report SDK under Robolectric with a local HTTP server on a free port that
 * records the reports it accepts. Before each test the SDK's static config is cleared by
 * reflection and the default uncaught handler is set to null, so CrashReport.install starts from
 * nothing. Crashes are raised by calling the default handler directly, which crash() expects
 * install to have set. tearDown stops the server, clears the SDK again and restores the handler
 * the runner had. Covered paths: stored, shown and uploaded crashes, deduplication and the pending
 * cap, a failed upload, and ANR exits.
 */
package io.crashreport

import android.app.ActivityManager
import android.app.ApplicationExitInfo
import android.content.Context
import android.widget.Button
import android.widget.LinearLayout
import app.common.CrashReportStorage
import com.github.kr328.clash.HomeHost
import com.github.kr328.clash.MainActivity
import com.github.kr328.clash.MainApplication
import com.sun.net.httpserver.HttpServer
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowActivityManager
import java.io.File
import java.net.InetSocketAddress
import java.util.Collections

@RunWith(RobolectricTestRunner::class)
class CrashReportTest {
    private lateinit var server: HttpServer
    /**
     * Holds (X-Api-Key header, body) pairs, and only for requests answered with 200, so a flush
     * rejected with 500 adds nothing and posts.size counts successful uploads only.
     */
    private val posts: MutableList<Pair<String?, JSONObject>> = Collections.synchronizedList(mutableListOf())
    /**
     * Read on the server's handler thread while tests change it on the test thread.
     */
    @Volatile private var status = 200
    private val app = RuntimeEnvironment.getApplication()
    private val previous = Thread.getDefaultUncaughtExceptionHandler()

    @Before
    fun setUp() {
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        // Reports sent to the endpoint configured below, which ends in /crash/, arrive at this
        // context; the flush test waits on what it records.
        server.createContext("/crash/report") { ex ->
            val body = JSONObject(ex.requestBody.readBytes().toString(Charsets.UTF_8))
            if (status == 200) posts.add(ex.requestHeaders.getFirst("X-Api-Key") to body)
            // A length of -1 sends the status with no response body.
            ex.sendResponseHeaders(status, -1)
            ex.close()
        }
        server.start()
        resetSdk()
        // Cleared so that after install the handler crash() finds is the one the SDK set, not the
        // runner's or one left by an earlier test.
        Thread.setDefaultUncaughtExceptionHandler(null)
        CrashReport.install(
            app,
            CrashConfig.Builder().endpoint("http://127.0.0.1:${server.address.port}/crash/").apiKey("key")
                .maxPendingReports(2).build()
        )
    }

    @After
    fun tearDown() {
        server.stop(0)
        // The SDK's static config outlives the test, so it is cleared again for the next test in
        // this process.
        resetSdk()
        Thread.setDefaultUncaughtExceptionHandler(previous)
    }

    // CrashReport installs once per process; each test starts from a clean SDK with its own host.
    private fun resetSdk() =
        CrashReport::class.java.getDeclaredField("config").apply { isAccessible = true }.set(null, null)

    /**
     * The deduplication test takes the last entry as the newest, so it relies on this list being
     * ordered oldest first by modification time.
     */
    private fun pending(): List<File> = CrashReportStorage.listPendingReports(app).map { it as File }

    /**
     * Calls the handler on the current thread as if the error had been thrown uncaught; no thread
     * actually dies.
     */
    private fun crash(error: Throwable) =
        Thread.getDefaultUncaughtExceptionHandler()!!.uncaughtException(Thread.currentThread(), error)

    private fun failure(message: String) = IllegalStateException(message)

    /**
     * Polls every 20 ms for up to 5 s, because uploads and scans finish on other threads.
     */
    private fun waitFor(what: String, check: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!check()) {
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
            Thread.sleep(20)
        }
    }

    @Test
    fun anUncaughtCrashIsStoredShownAndUploadedOnTheNextStart() {
        // The start, with the panel stand-in as the crash host ({panel.url}/crash).
        HomeHost.startPanel()
        try {
            // Reinstalls through MainApplication, replacing the setUp install, so reports for this
            // test go to the panel rather than the local server.
            start()
            crash(failure("boom"))

            // The report is already on disk when the handler returns.
            val stored = pending()
            assertEquals(1, stored.size)
            val started = shadowOf(app).nextStartedActivity
            assertEquals(CrashFriendlyActivity::class.java.name, started.component!!.className)

            val screen = Robolectric.buildActivity(CrashFriendlyActivity::class.java, started).setup().get()
            val buttons = (screen.window.decorView.findViewById<android.view.ViewGroup>(android.R.id.content)
                .getChildAt(0) as LinearLayout).let { root -> (0 until root.childCount).map { root.getChildAt(it) } }
                .filterIsInstance<Button>()
            // The second label is the one clicked next; the screen must finish in response.
            assertEquals(listOf("重新启动", "退出应用"), buttons.map { it.text.toString() })
            buttons[1].performClick()
            assertTrue(screen.isFinishing)

            // The next start: a new process installs the SDK again and the home screen uploads.
            start()
            HomeHost.bindRemoteService()
            // Only create() is run; the upload begins during the home screen's creation.
            val home = Robolectric.buildActivity(MainActivity::class.java).create()
            waitFor("the upload") { HomeHost.panel.uploads("crash").size == 1 }
            home.destroy()
            val upload = HomeHost.panel.uploads("crash")[0]
            val body = JSONObject(upload.body())
            // The API key is the package name, not the "key" given in setUp, because start()
            // configured the SDK from the panel setting.
            assertEquals(app.packageName, upload.apiKey())
            assertEquals("java", body.getString("crash_type"))
            assertEquals("java.lang.IllegalStateException", body.getString("exception_class"))
            assertEquals("boom", body.getString("exception_message"))
            // Deleting the report after a successful upload happens asynchronously, hence the
            // wait.
            waitFor("the report to be cleared") { pending().isEmpty() }
        } finally {
            HomeHost.stopPanel()
        }
    }

    /** A process start: MainApplication installs the SDK from the panel setting. */
    private fun start() {
        // A new process has neither an installed SDK nor a default handler, so both are cleared
        // before onCreate installs again.
        resetSdk()
        Thread.setDefaultUncaughtExceptionHandler(null)
        (app as MainApplication).onCreate()
    }

    @Test
    fun theSameCrashIsStoredOnceAndOnlyTheNewestReportsAreKept() {
        // Two crashes with the same class and message are stored as one file.
        repeat(2) { crash(failure("same place")) }
        assertEquals(1, pending().size)

        crash(IllegalArgumentException("other"))
        // Files written in the same millisecond would tie, so listFiles order is turned into times
        // of 1000 and 2000 ms to make one of them plainly the newest.
        File(app.filesDir, "crash_pending").listFiles()!!.forEachIndexed { i, f -> f.setLastModified(1000L * (i + 1)) }
        val newest = pending().last()
        // A third distinct report exceeds the cap of 2; the oldest is dropped and the newest must
        // survive.
        crash(UnsupportedOperationException("third"))
        assertEquals(2, pending().size)
        assertTrue(newest.exists())
    }

    @Test
    fun aFailedUploadKeepsTheReportForTheNextFlush() {
        crash(failure("kept"))
        // The server now answers 500, so this flush fails and posts stays empty.
        status = 500
        CrashReport.flushPendingReports(app)
        // The flushing flag going false is the only signal that the failed attempt has ended.
        waitFor("the failed flush to end") { !CrashUploader.flushing.get() }
        assertEquals(1, pending().size)

        status = 200
        CrashReport.flushPendingReports(app)
        waitFor("the upload") { posts.size == 1 }
        waitFor("the report to be cleared") { pending().isEmpty() }
    }

    @Test
    fun processDeathsSinceTheLastScanBecomeReportsOnce() {
        val am = shadowOf(app.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager)
        // An ANR exit at 5000 ms; it is the only one of the two exits expected to become a report.
        am.addApplicationExitInfo(
            ShadowActivityManager.ApplicationExitInfoBuilder.newBuilder().setProcessName(app.packageName)
                .setReason(ApplicationExitInfo.REASON_ANR).setDescription("Input dispatching timed out")
                .setTimestamp(5_000L).build()
        )
        // A user-requested exit at 6000 ms, which the single expected report shows is not turned
        // into a crash.
        am.addApplicationExitInfo(
            ShadowActivityManager.ApplicationExitInfoBuilder.newBuilder().setProcessName(app.packageName)
                .setReason(ApplicationExitInfo.REASON_USER_REQUESTED).setTimestamp(6_000L).build()
        )
        CrashReport.scanProcessDeaths(app)
        waitFor("the ANR report") { pending().size == 1 }
        val report = JSONObject(pending()[0].readText())
        assertEquals("anr", report.getString("crash_type"))
        assertEquals("ApplicationNotResponding", report.getString("exception_class"))

        // A second scan must find no new exits; since there is nothing to wait for, a fixed 300 ms
        // sleep gives any stray write time to appear.
        CrashReport.scanProcessDeaths(app)
        Thread.sleep(300)
        assertEquals(1, pending().size)
    }
}
