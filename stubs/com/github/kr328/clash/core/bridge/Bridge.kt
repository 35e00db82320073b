/*
 * STAND-IN for the native Clash core (libclash, reached through JNI in the real program). It is not
 * the core: it reads and checks a profile's YAML (SnakeYAML), answers the group, provider, tunnel
 * and configuration queries from it, keeps selector choices, measures delays with plain TCP
 * connects to each proxy's server:port, keeps the overrides, emits log lines and accepts a TUN
 * descriptor or a listen address. It forwards no packets: no proxy protocol is implemented, and
 * the traffic counters stay 0.
 */
package com.github.kr328.clash.core.bridge

import core.LogcatCallback
import java.io.File
import java.net.HttpURLConnection
import java.net.InetSocketAddress
import java.net.Socket
import java.net.URL
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.longOrNull
import kotlinx.serialization.json.put
import org.yaml.snakeyaml.LoaderOptions
import org.yaml.snakeyaml.Yaml
import org.yaml.snakeyaml.constructor.SafeConstructor

object Bridge {
    private class Node(val name: String, val type: String, val server: String?, val port: Int)
    private class Group(val name: String, val type: String, val members: List<String>)
    private class Prov(val name: String, val kind: String, val vehicle: String, val url: String?, val file: File?, var updatedAt: Long)
    private class Config(
        val dir: File,
        val raw: Map<String, Any?>,
        val nodes: Map<String, Node>,
        val groups: List<Group>,
        val providers: List<Prov>,
    )

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val builtins = setOf("DIRECT", "REJECT", "REJECT-DROP", "PASS", "COMPATIBLE")
    private val leafTypes = mapOf(
        "direct" to "Direct", "reject" to "Reject", "ss" to "Shadowsocks", "ssr" to "ShadowsocksR",
        "snell" to "Snell", "socks5" to "Socks5", "http" to "Http", "vmess" to "Vmess", "vless" to "Vless",
        "trojan" to "Trojan", "hysteria" to "Hysteria", "hysteria2" to "Hysteria2", "tuic" to "Tuic",
        "wireguard" to "WireGuard", "ssh" to "Ssh",
    )
    private val groupTypes = mapOf(
        "select" to "Selector", "url-test" to "URLTest", "fallback" to "Fallback",
        "load-balance" to "LoadBalance", "relay" to "Relay",
    )

    private var home: File? = null
    private var config: Config? = null
    private var sessionOverride: String = "{}"
    private val selected = HashMap<String, String>()
    private val delays = HashMap<String, Int>()
    private val subscribers = ArrayList<LogcatCallback>()
    private var tun: TunInterface? = null
    private var listening: String? = null

    @Synchronized
    fun nativeInit(home: String) {
        this.home = File(home).apply { mkdirs() }
    }

    @Synchronized
    fun nativeReset() {
        config = null
        selected.clear()
        delays.clear()
        sessionOverride = "{}"
        log("Info", "core reset")
    }

    /**
     * Checks the configuration at [path] and fetches its HTTP providers next to it. Progress goes
     * to [reporter] as FetchStatus JSON. Returns the error, or null when the file is usable.
     */
    fun nativeFetchAndValid(path: String, reporter: (String) -> Unit): String? {
        return try {
            reporter(status("Verifying", path, 0, 2))
            val parsed = parse(File(path), emptyList())
            val http = parsed.providers.filter { it.vehicle == "HTTP" }
            http.forEachIndexed { i, p ->
                reporter(status("FetchProviders", p.name, i, http.size))
                if (p.file != null && !p.file.exists()) download(p.url!!, p.file)
            }
            reporter(status("Verifying", path, 2, 2))
            null
        } catch (e: Exception) {
            log("Error", "verify $path: ${e.message}")
            e.message ?: e.toString()
        }
    }

    /**
     * Loads the configuration at [path] with the overrides laid over it. Returns the error, or
     * null once it is the running configuration.
     */
    @Synchronized
    fun nativeLoad(path: String): String? {
        return try {
            config = parse(File(path), listOf(readOverride(0), sessionOverride))
            selected.clear()
            delays.clear()
            log("Info", "configuration loaded: ${config!!.nodes.size} proxies, ${config!!.groups.size} groups")
            null
        } catch (e: Exception) {
            log("Error", "load $path: ${e.message}")
            e.message ?: e.toString()
        }
    }

    @Synchronized
    fun nativeQueryGroupNames(excludeNotSelectable: Boolean): String {
        val groups = config?.groups ?: emptyList()
        return buildJsonArray {
            groups.filter { !excludeNotSelectable || it.type == "select" }.forEach { add(JsonPrimitive(it.name)) }
        }.toString()
    }

    /**
     * The group as ProxyGroup JSON, its members ordered by [sort] (Default, Title or Delay).
     */
    @Synchronized
    fun nativeQueryGroup(name: String, sort: String): String {
        val cfg = config
        val group = cfg?.groups?.firstOrNull { it.name == name }
            ?: return buildJsonObject { put("type", "Selector"); put("proxies", JsonArray(emptyList())); put("now", "") }.toString()
        var members = group.members.map { member(cfg, it) }
        members = when (sort) {
            "Title" -> members.sortedBy { it.second }
            "Delay" -> members.sortedBy { if (it.third in 1..32767) it.third else Int.MAX_VALUE }
            else -> members
        }
        return buildJsonObject {
            put("type", groupTypes.getValue(group.type))
            put("proxies", JsonArray(members.map { it.first }))
            put("now", now(cfg, group))
        }.toString()
    }

    @Synchronized
    fun nativePatchSelector(group: String?, name: String?): Boolean {
        val g = config?.groups?.firstOrNull { it.name == group }
        if (g == null || g.type != "select" || name == null || name !in g.members) {
            log("Warning", "select $name in $group refused")
            return false
        }
        selected[g.name] = name
        log("Info", "select $name in $group")
        return true
    }

    /**
     * Connects to every proxy under [group] at once and keeps each delay, then completes.
     */
    fun nativeHealthCheck(completable: CompletableDeferred<Unit>, group: String) {
        val targets = synchronized(this) {
            val cfg = config
            if (cfg == null) null else leaves(cfg, group, HashSet()).mapNotNull { cfg.nodes[it] }.filter { it.server != null }
        }
        if (targets == null) {
            completable.completeExceptionally(IllegalStateException("no configuration loaded"))
            return
        }
        scope.launch {
            // A server that accepts TCP but would fail the proxy's own handshake still gets a
            // delay here, whereas the real core measures delay with a URL request made through the
            // proxy and would report it as failed.
            val results = targets.map { node -> async { node.name to connect(node.server!!, node.port) } }.awaitAll()
            synchronized(this@Bridge) { results.forEach { delays[it.first] = it.second } }
            log("Info", "health check $group: ${results.count { it.second <= 32767 }}/${results.size} reachable")
            completable.complete(Unit)
        }
    }

    @Synchronized
    fun nativeQueryTunnelState(): String = buildJsonObject { put("mode", mode()) }.toString()

    @Synchronized
    fun nativeQueryConfiguration(): String {
        val raw = config?.raw ?: emptyMap()
        return buildJsonObject {
            put("mode", mode())
            (raw["mixed-port"] as? Number)?.let { put("mixed-port", it.toInt()) }
            (raw["allow-lan"] as? Boolean)?.let { put("allow-lan", it) }
        }.toString()
    }

    @Synchronized
    fun nativeQueryProviders(): String = buildJsonArray {
        config?.providers?.forEach { p ->
            add(buildJsonObject {
                put("name", p.name)
                put("type", p.kind)
                put("vehicleType", p.vehicle)
                put("updatedAt", if (p.file != null && p.file.exists()) p.file.lastModified() else p.updatedAt)
            })
        }
    }.toString()

    /**
     * Downloads an HTTP provider again, or checks that a file provider is still there.
     */
    fun nativeUpdateProvider(completable: CompletableDeferred<Unit>, type: String, name: String) {
        val p = synchronized(this) { config?.providers?.firstOrNull { it.kind == type && it.name == name } }
        if (p == null) {
            completable.completeExceptionally(IllegalArgumentException("provider $type $name not found"))
            return
        }
        scope.launch {
            try {
                when (p.vehicle) {
                    "HTTP" -> download(p.url!!, p.file!!)
                    "File" -> if (!p.file!!.exists()) throw IllegalStateException("${p.file} not found")
                }
                p.updatedAt = System.currentTimeMillis()
                log("Info", "provider $name updated")
                completable.complete(Unit)
            } catch (e: Exception) {
                log("Error", "update provider $name: ${e.message}")
                completable.completeExceptionally(e)
            }
        }
    }

    // Slot 0 is kept in the home directory, slot 1 for the life of the process.
    @Synchronized
    fun nativeReadOverride(slot: Int): String = readOverride(slot)

    @Synchronized
    fun nativeWriteOverride(slot: Int, json: String) {
        if (slot == 0) overrideFile().writeText(json) else sessionOverride = json
    }

    @Synchronized
    fun nativeClearOverride(slot: Int) {
        if (slot == 0) overrideFile().delete() else sessionOverride = "{}"
    }

    fun nativeQueryTrafficNow(): Long = 0

    fun nativeQueryTrafficTotal(): Long = 0

    // Drops the log subscribers whose channel was closed.
    @Synchronized
    fun nativeForceGc() {
        subscribers.removeAll { it.closed }
    }

    @Synchronized
    fun nativeSubscribeLogcat(callback: LogcatCallback) {
        subscribers.add(callback)
    }

    /**
     * Takes the TUN descriptor, its stack and its DNS address (0.0.0.0: every DNS query hijacked).
     * Nothing reads from it: packets are not forwarded.
     */
    @Synchronized
    fun nativeStartTun(fd: Int, stack: String, gateway: String, portal: String, dns: String, callback: TunInterface): Boolean {
        tun = callback
        log("Info", "tun started: fd=$fd stack=$stack gateway=$gateway portal=$portal dns=$dns (no forwarding)")
        return true
    }

    @Synchronized
    fun nativeStopTun() {
        if (tun != null) log("Info", "tun stopped")
        tun = null
    }

    /**
     * Takes the listen address and answers it. No socket is opened.
     */
    @Synchronized
    fun nativeStartHttp(listenAt: String): String {
        listening = listenAt
        log("Info", "http listener accepted at $listenAt (no forwarding)")
        return listenAt
    }

    @Synchronized
    fun nativeStopHttp() {
        listening = null
    }

    private fun status(action: String, arg: String, progress: Int, max: Int) = buildJsonObject {
        put("action", action)
        put("args", buildJsonArray { add(JsonPrimitive(arg)) })
        put("progress", progress)
        put("max", max)
    }.toString()

    private fun overrideFile() = File(home ?: throw IllegalStateException("core not initialised"), "override.json")

    private fun readOverride(slot: Int): String =
        if (slot == 0) overrideFile().takeIf { it.exists() }?.readText() ?: "{}" else sessionOverride

    @Synchronized
    private fun log(level: String, message: String) {
        val line = buildJsonObject {
            put("level", level)
            put("message", message)
            put("time", System.currentTimeMillis())
        }.toString()
        subscribers.removeAll { !it.received(line) }
    }

    private fun mode(): String {
        val mode = (config?.raw?.get("mode") as? String)?.lowercase()
        return if (mode == "global" || mode == "direct") mode else "rule"
    }

    private fun now(cfg: Config, group: Group): String {
        val first = group.members.firstOrNull() ?: return ""
        fun delay(name: String) = memberDelay(cfg, name, HashSet())
        return when (group.type) {
            "select" -> selected[group.name] ?: first
            "url-test" -> group.members.filter { delay(it) in 1..32767 }.minByOrNull { delay(it) } ?: first
            "fallback" -> group.members.firstOrNull { delay(it) in 1..32767 } ?: first
            else -> first
        }
    }

    private fun memberDelay(cfg: Config, name: String, seen: MutableSet<String>): Int {
        val group = cfg.groups.firstOrNull { it.name == name } ?: return delays[name] ?: 0
        return if (seen.add(name)) memberDelay(cfg, now(cfg, group), seen) else 0
    }

    // (proxy JSON, title, delay) of one member.
    private fun member(cfg: Config, name: String): Triple<JsonElement, String, Int> {
        val group = cfg.groups.firstOrNull { it.name == name }
        val type = if (group != null) groupTypes.getValue(group.type)
        else leafTypes[cfg.nodes[name]?.type] ?: if (name == "DIRECT") "Direct" else if (name.startsWith("REJECT")) "Reject" else "Unknown"
        val delay = memberDelay(cfg, name, HashSet())
        return Triple(buildJsonObject {
            put("name", name)
            put("title", name)
            put("subtitle", type)
            put("type", type)
            put("delay", delay)
        }, name, delay)
    }

    private fun leaves(cfg: Config, name: String, seen: MutableSet<String>): List<String> {
        val group = cfg.groups.firstOrNull { it.name == name } ?: return listOf(name)
        if (!seen.add(name)) return emptyList()
        return group.members.flatMap { leaves(cfg, it, seen) }.distinct()
    }

    // Delay in ms of a TCP connect; 65535 (shown as timeout) when it fails.
    private fun connect(host: String, port: Int): Int = try {
        val start = System.nanoTime()
        Socket().use { it.connect(InetSocketAddress(host, port), 5000) }
        ((System.nanoTime() - start) / 1_000_000).toInt().coerceIn(1, 32767)
    } catch (e: Exception) {
        65535
    }

    private fun download(url: String, to: File) {
        val connection = URL(url).openConnection() as HttpURLConnection
        connection.connectTimeout = 15000
        connection.readTimeout = 15000
        try {
            if (connection.responseCode !in 200..299) throw IllegalStateException("$url: HTTP ${connection.responseCode}")
            to.parentFile?.mkdirs()
            to.writeBytes(connection.inputStream.use { it.readBytes() })
        } finally {
            connection.disconnect()
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun parse(file: File, overrides: List<String>): Config {
        val loaded = try {
            Yaml(SafeConstructor(LoaderOptions())).load<Any?>(file.readText())
        } catch (e: org.yaml.snakeyaml.error.YAMLException) {
            throw IllegalArgumentException("invalid YAML: ${e.message?.lineSequence()?.first()}")
        }
        val raw = (loaded as? Map<String, Any?>)?.toMutableMap()
            ?: throw IllegalArgumentException("configuration is not a mapping")
        overrides.forEach { merge(raw, Json.parseToJsonElement(it) as JsonObject) }
        val dir = file.absoluteFile.parentFile

        val providers = ArrayList<Prov>()
        for ((key, kind) in listOf("proxy-providers" to "Proxy", "rule-providers" to "Rule")) {
            (raw[key] as? Map<String, Any?>)?.forEach { (name, value) ->
                val p = value as? Map<String, Any?> ?: throw IllegalArgumentException("$key $name is not a mapping")
                val vehicle = when (p["type"]) {
                    "http" -> "HTTP"
                    "file" -> "File"
                    "inline" -> "Inline"
                    else -> throw IllegalArgumentException("$key $name: unknown type ${p["type"]}")
                }
                val url = p["url"] as? String
                if (vehicle == "HTTP" && url == null) throw IllegalArgumentException("$key $name: missing url")
                val path = p["path"] as? String ?: if (vehicle == "Inline") null else "providers/$kind/$name.yaml"
                providers.add(Prov(name, kind, vehicle, url, path?.let { File(dir, it) }, if (vehicle == "Inline") System.currentTimeMillis() else 0))
            }
        }

        val nodes = LinkedHashMap<String, Node>()
        fun addNode(p: Map<String, Any?>, where: String) {
            val name = p["name"] as? String ?: throw IllegalArgumentException("$where: proxy without name")
            val type = p["type"] as? String ?: throw IllegalArgumentException("proxy $name: missing type")
            if (type !in leafTypes) throw IllegalArgumentException("proxy $name: unsupported type $type")
            val server = p["server"]?.toString()
            val port = (p["port"] as? Number)?.toInt() ?: (p["port"] as? String)?.toIntOrNull()
            if (type != "direct" && type != "reject" && (server == null || port == null)) {
                throw IllegalArgumentException("proxy $name: missing server or port")
            }
            if (nodes.put(name, Node(name, type, server, port ?: 0)) != null || name in builtins) {
                throw IllegalArgumentException("proxy $name: duplicate name")
            }
        }
        (raw["proxies"] as? List<Any?> ?: emptyList()).forEach {
            addNode(it as? Map<String, Any?> ?: throw IllegalArgumentException("proxies: entry is not a mapping"), "proxies")
        }
        // Proxies of a provider come from its file or its inline payload, when there is one.
        val providerNodes = HashMap<String, List<String>>()
        providers.filter { it.kind == "Proxy" }.forEach { p ->
            val list = (raw["proxy-providers"] as Map<String, Any?>)[p.name].let { it as Map<String, Any?> }["payload"] as? List<Any?>
                ?: p.file?.takeIf { it.exists() }?.let { f ->
                    (Yaml(SafeConstructor(LoaderOptions())).load<Any?>(f.readText()) as? Map<String, Any?>)?.get("proxies") as? List<Any?>
                } ?: emptyList()
            providerNodes[p.name] = list.map { e ->
                (e as Map<String, Any?>).also { addNode(it, "provider ${p.name}") }["name"] as String
            }
        }

        val groups = ArrayList<Group>()
        val entries = raw["proxy-groups"] as? List<Any?> ?: emptyList()
        val groupNames = entries.mapNotNull { (it as? Map<String, Any?>)?.get("name") as? String }.toSet()
        for (entry in entries) {
            val g = entry as? Map<String, Any?> ?: throw IllegalArgumentException("proxy-groups: entry is not a mapping")
            val name = g["name"] as? String ?: throw IllegalArgumentException("proxy-groups: group without name")
            val type = g["type"] as? String
            if (type !in groupTypes) throw IllegalArgumentException("proxy group $name: unknown type $type")
            val members = ArrayList<String>()
            (g["proxies"] as? List<Any?> ?: emptyList()).forEach { m ->
                val member = m.toString()
                if (member !in nodes && member !in groupNames && member !in builtins) {
                    throw IllegalArgumentException("proxy group $name: proxy $member not found")
                }
                members.add(member)
            }
            (g["use"] as? List<Any?> ?: emptyList()).forEach { u ->
                members.addAll(providerNodes[u.toString()] ?: throw IllegalArgumentException("proxy group $name: provider $u not found"))
            }
            if (members.isEmpty() && g["use"] == null) throw IllegalArgumentException("proxy group $name: no proxies")
            if (groups.any { it.name == name }) throw IllegalArgumentException("proxy group $name: duplicate name")
            groups.add(Group(name, type!!, members))
        }
        // The rules section is never read, so a profile whose rules the real core would reject
        // still loads here without error.
        return Config(dir, raw, nodes, groups, providers)
    }

    @Suppress("UNCHECKED_CAST")
    private fun merge(into: MutableMap<String, Any?>, override: JsonObject) {
        for ((key, value) in override) {
            if (value is JsonObject) {
                val nested = (into[key] as? Map<String, Any?>)?.toMutableMap() ?: HashMap()
                merge(nested, value)
                into[key] = nested
            } else if (value != JsonNull) {
                into[key] = plain(value)
            }
        }
    }

    private fun plain(value: JsonElement): Any? = when (value) {
        is JsonArray -> value.map { plain(it) }
        is JsonObject -> value.mapValues { plain(it.value) }
        is JsonPrimitive -> if (value.isString) value.content else value.booleanOrNull ?: value.longOrNull ?: value.doubleOrNull
        else -> null
    }
}
