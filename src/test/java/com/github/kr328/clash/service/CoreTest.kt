/*
 * Runs the proxy service and its remote binder in Robolectric against a local HTTP subscription
 * endpoint and a local socket that one proxy node points at. Each test creates a URL profile
 * served from /sub, activates and imports it through the profile manager, and then starts the
 * controller service, fires the update receiver or feeds in a broken configuration. The served
 * YAML lives in body, so reassigning it changes what the next fetch returns. start and stop set up
 * and tear down the server and socket around every test.
 */
package com.github.kr328.clash.service

import android.app.AlarmManager
import android.content.Intent
import android.os.Looper
import app.profile.ProfileClient
import app.remote.RemoteServiceProvider
import app.remote.RemoteServiceStub
import com.github.kr328.clash.service.data.Database
import com.github.kr328.clash.service.model.Profile
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.ServerSocket
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import model.ProxySort
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CoreTest {
    private lateinit var server: HttpServer
    private lateinit var node: ServerSocket
    private var body = ""

    /**
     * node-a points at the open port and node-b at a closed one, so a health check can tell them
     * apart; PROXY is a select group led by AUTO, a url-test group over both nodes.
     */
    private fun yaml(reachablePort: Int, closedPort: Int) = """
        mode: rule
        proxies:
          - {name: node-a, type: ss, server: 127.0.0.1, port: $reachablePort, cipher: aes-128-gcm, password: x}
          - {name: node-b, type: vmess, server: 127.0.0.1, port: $closedPort, uuid: 0b4c5e3a-0000-4000-8000-000000000000}
        proxy-groups:
          - {name: PROXY, type: select, proxies: [AUTO, node-a, node-b]}
          - {name: AUTO, type: url-test, proxies: [node-a, node-b], url: 'http://www.gstatic.com/generate_204', interval: 300}
        rules:
          - MATCH,PROXY
    """.trimIndent()

    @Before
    fun start() {
        // The database and the running flag are process-wide; each test starts from its own app.
        Database.instanceRef = java.lang.ref.SoftReference(null)
        StatusProvider.serviceRunning = false
        node = ServerSocket(0)
        // Binds a free port and closes it at once, leaving a port number nothing listens on for
        // node-b.
        val closed = ServerSocket(0).run { localPort.also { close() } }
        body = yaml(node.localPort, closed)
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            // Each request re-reads body, so a reassignment in a test changes the next fetch.
            createContext("/sub") { exchange ->
                val bytes = body.toByteArray()
                // The test later expects total 1000 and expire 1900000000 multiplied by 1000, that
                // is 1900000000000, on the profile.
                exchange.responseHeaders.add("subscription-userinfo", "upload=100; download=200; total=1000; expire=1900000000")
                exchange.sendResponseHeaders(200, bytes.size.toLong())
                exchange.responseBody.use { it.write(bytes) }
            }
            start()
        }
    }

    @After
    fun stop() {
        server.stop(0)
        node.close()
    }

    private val url get() = "http://127.0.0.1:${server.address.port}/sub"

    /**
     * Each call creates a fresh RemoteService and returns its binder as the provider interface the
     * tests call.
     */
    private fun bind(): RemoteServiceProvider =
        Robolectric.buildService(RemoteService::class.java).create().get().onBind(null) as RemoteServiceStub

    private fun <T> io(block: suspend () -> T): T = runBlocking(Dispatchers.IO) { block() }

    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            // Idling the main looper on each pass runs work the services posted there, which the
            // awaited state may depend on.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    // A profile fetched from a URL, committed and made active, loaded by the service started
    // in proxy mode; its groups answer through the remote binder, and a selection and a health
    // check change what they show.
    @Test
    fun profileRunsThroughServiceAndBinder() {
        val remote = bind()
        val profiles = remote.profileManager
        val uuid = io { profiles.createProfile(Profile.Type.Url, "Panel", url) }
        val profile = io { profiles.activateProfile(uuid) }
        assertNotNull(profile)
        assertEquals(1000L, profile!!.total)
        assertEquals(1900000000000L, profile.expire)
        assertTrue(profile.imported && !profile.pending)
        io { profiles.importProfile(profile) }
        assertEquals(uuid, io { profiles.queryActiveProfile() }?.uuid)

        val controller = Robolectric.buildService(SolteRix::class.java).create()
        val lock = File(RuntimeEnvironment.getApplication().filesDir, "service_running.lock")
        // The running flag is set just before the lock file is made, on the service's own thread.
        waitFor { StatusProvider.serviceRunning && lock.exists() }

        val clash = remote.solteRix
        assertEquals(listOf("PROXY", "AUTO"), clash.queryProxyGroupNames(false))
        val group = clash.getProxyGroup("PROXY", ProxySort.Default)
        assertEquals(listOf("AUTO", "node-a", "node-b"), group.proxies.map { it.name })
        // With no saved choice the select group reports its first member, AUTO.
        assertEquals("AUTO", group.now)

        // Choosing node-b in PROXY succeeds, changes the group's current member and saves one
        // selection row for this profile.
        assertTrue(io { clash.renameProfile("PROXY", "node-b") })
        assertEquals("node-b", clash.getProxyGroup("PROXY", ProxySort.Default).now)
        assertEquals(mapOf("PROXY" to "node-b"), io { Database.getDatabase().selectionDao().querySelections(uuid) })

        // The check on PROXY fills in the members' delays: node-a's open port yields a delay in
        // 1..32767, node-b's closed one a value above that, and AUTO then settles on node-a.
        io { clash.validateConfig("PROXY") }
        val delays = clash.getProxyGroup("PROXY", ProxySort.Default).proxies.associate { it.name to it.delay }
        assertTrue(delays.getValue("node-a") in 1..32767)
        assertTrue(delays.getValue("node-b") > 32767)
        assertEquals("node-a", clash.getProxyGroup("AUTO", ProxySort.Default).now)

        // The running service answers the current profile through StatusProvider.
        assertEquals("Panel", ProfileClient(RuntimeEnvironment.getApplication()).currentProfile)

        // Destroying the controller clears the running flag and the lock file, and with them the
        // current profile that ProfileClient reads.
        controller.destroy()
        assertFalse(StatusProvider.serviceRunning)
        assertFalse(lock.exists())
        assertNull(ProfileClient(RuntimeEnvironment.getApplication()).currentProfile)
    }

    /**
     * Creates a URL profile, sets its update interval only when one is given, then activates and
     * imports it; the returned profile is the activated one.
     */
    private fun importActive(remote: RemoteServiceProvider, interval: Long = 0): Profile {
        val uuid = io { remote.profileManager.createProfile(Profile.Type.Url, "Panel", url) }
        if (interval > 0) io { remote.profileManager.editProfile(uuid, "Panel", url, interval) }
        val profile = io { remote.profileManager.activateProfile(uuid) }!!
        io { remote.profileManager.importProfile(profile) }
        return profile
    }

    // After a boot the update is planned at the last update plus the interval; the alarm's
    // broadcast starts ProfileWorker, which fetches the profile again.
    @Test
    fun receiverPlansAndWorkerUpdates() {
        val app = RuntimeEnvironment.getApplication()
        val remote = bind()
        val profile = importActive(remote, interval = 3_600_000)

        // The boot broadcast plans an alarm for the active profile; with an interval of 3_600_000
        // ms the trigger is updatedAt plus one hour.
        ProfileReceiver().onReceive(app, Intent(Intent.ACTION_BOOT_COMPLETED))
        val alarms = shadowOf(app.getSystemService(AlarmManager::class.java))
        waitFor { alarms.peekNextScheduledAlarm() != null }
        val alarm = alarms.peekNextScheduledAlarm()!!
        assertEquals(profile.updatedAt + 3_600_000, alarm.triggerAtMs)

        // Renames node-b to node-c where it is declared and at the end of both group lists, so the
        // refetch can be told apart from the first import.
        body = body.replace("name: node-b", "name: node-c").replace("node-b]", "node-c]")
        // The intent saved in the alarm's PendingIntent is delivered by hand, in place of the
        // alarm going off.
        val fired = shadowOf(alarm.operation).savedIntent
        ProfileReceiver().onReceive(app, fired)
        val started = shadowOf(app).nextStartedService
        assertEquals(ProfileWorker::class.java.name, started.component!!.className)
        val worker = Robolectric.buildService(ProfileWorker::class.java, started).create().get()
        io { worker.run(profile.uuid) }

        val updated = io { remote.profileManager.queryProfileDetail(profile.uuid) }!!
        assertTrue(updated.updatedAt >= profile.updatedAt && !updated.pending)
        // The imported config on disk now holds node-c, which shows the worker fetched and
        // committed the new body.
        assertTrue(File(app.filesDir, "imported/${profile.uuid}/config.yaml").readText().contains("node-c"))
    }

    // A choice is kept only for a member of a select group; a refused one removes the saved row.
    @Test
    fun selectionOnlyForMembersOfSelectGroups() {
        val remote = bind()
        val profile = importActive(remote)
        val controller = Robolectric.buildService(SolteRix::class.java).create()
        waitFor { StatusProvider.serviceRunning }
        val clash = remote.solteRix
        val selections = Database.getDatabase().selectionDao()

        assertTrue(io { clash.renameProfile("PROXY", "node-a") })
        // AUTO is a url-test group, so a choice in it is refused; node-x is no member of PROXY, so
        // that choice is refused too.
        assertFalse(io { clash.renameProfile("AUTO", "node-a") })
        assertFalse(io { clash.renameProfile("PROXY", "node-x") })
        assertEquals("node-a", clash.getProxyGroup("PROXY", ProxySort.Default).now)
        // The row saved for PROXY by the first choice is gone after the refused node-x choice,
        // while PROXY still shows node-a.
        assertEquals(emptyMap<String, String>(), io { selections.querySelections(profile.uuid) })
        controller.destroy()
    }

    // A configuration the core refuses is not committed, and a broken committed one stops the
    // service with the core's message (ConfigurationModule.LoadException).
    @Test
    fun invalidYamlIsRefused() {
        val remote = bind()
        val profile = importActive(remote)

        body = "proxies: [\n  - {name: a"
        val broken = io { remote.profileManager.createProfile(Profile.Type.Url, "Broken", url) }
        assertNull(io { remote.profileManager.activateProfile(broken) })
        assertFalse(io { remote.profileManager.queryProfileDetail(broken) }!!.imported)

        // Overwrites the good profile's committed config, so the next service start loads broken
        // YAML.
        File(RuntimeEnvironment.getApplication().filesDir, "imported/${profile.uuid}/config.yaml").writeText(body)
        val service = Robolectric.buildService(SolteRix::class.java).create().get()
        waitFor { service.message != null }
        assertTrue(service.message!!.startsWith("invalid YAML"))
        assertFalse(StatusProvider.serviceRunning)
    }
}
