/*
 * Builds the proxy node list shown to the user and reports how fresh it is: the cached server list
 * goes through loadProxyGroup into a NodeSnapshot, and the outcome is wrapped in a success, stale,
 * empty or error result. A refresh fetches a new server list and falls back to cached data when
 * the fetch or the build fails, and every refresh outcome is logged through trackRefresh. Measured
 * delays are saved to BusinessCache under one key and read back for up to a day, but only while
 * the speed-test state is IDLE. The remaining helpers pick a selected name, match proxy names
 * loosely, and map labels to flags, sort ranks and cache keys.
 */
package app.proxy

import app.api.UserRepository
import app.cache.CacheFreshness
import app.common.BusinessCache
import app.model.CachedResource
import app.model.EmptyResult
import app.model.ErrorResult
import app.model.StaleResult
import app.model.SuccessResult
import com.github.kr328.clash.core.model.Proxy
import io.analytics.Analytics
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.supervisorScope
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject
import java.util.Locale
import java.util.regex.Pattern

object NodeRepository {
    /**
     * Any Exception from building the snapshot gives an empty snapshot that keeps the requested
     * group name, so callers always get a value.
     */
    suspend fun fetchNodeList(groupName: String?): ClashProxySnapshot = try {
        coroutineScope { fetchNodeSnapshot(groupName) }
    } catch (e: Exception) {
        ClashProxySnapshot(groupName, emptyList())
    }

    /**
     * Takes the first entry that is neither a built-in group name (compared in upper case) nor
     * contains either of the two fixed markers. Failing that, it takes the first entry starting
     * with "Proxy" or "GLOBAL", and then the last entry. Example: ["GLOBAL", "auto", "HK 01"]
     * returns "HK 01", because "auto" becomes "AUTO" and is excluded.
     */
    fun findSelectedName(entries: List<String>): String = entries.firstOrNull {
        val upper = it.uppercase(Locale.ROOT)
        upper !in listOf("AUTO", "FAILOVER", "FINAL", "GLOBAL") &&
            !it.contains("自动") &&
            !it.contains("故障转移")
    } ?: entries.firstOrNull { it.startsWith("Proxy") || it.startsWith("GLOBAL") } ?: entries.last()

    /**
     * Any label outside the three listed gives 3, so unknown regions sort after the known ones.
     */
    fun regionIndex(region: String): Int = when (region) {
        "亚太地区" -> 0
        "北美" -> 1
        "欧洲" -> 2
        else -> 3
    }

    /**
     * Unknown plan codes rank 5, after every listed code.
     */
    fun planRank(code: String): Int = when (code) {
        "trial" -> 0
        "free" -> 1
        "basic" -> 2
        "premium" -> 3
        "pro" -> 4
        else -> 5
    }

    /**
     * The branches are checked in order, and the first contained substring wins. Several match
     * only a two-character prefix of the name, so text naming two places takes the earlier flag.
     * With no match the result is a fixed fallback.
     */
    fun countryFlag(text: String): String = when {
        text.contains("香港") -> "\uD83C\uDDED\uD83C\uDDF0"
        text.contains("日本") -> "\uD83C\uDDEF\uD83C\uDDF5"
        text.contains("新加") -> "\uD83C\uDDF8\uD83C\uDDEC"
        text.contains("韩国") -> "\uD83C\uDDF0\uD83C\uDDF7"
        text.contains("台湾") -> "\uD83C\uDDF9\uD83C\uDDFC"
        text.contains("美国") -> "\uD83C\uDDFA\uD83C\uDDF8"
        text.contains("加拿") -> "\uD83C\uDDE8\uD83C\uDDE6"
        text.contains("英国") -> "\uD83C\uDDEC\uD83C\uDDE7"
        text.contains("德国") -> "\uD83C\uDDE9\uD83C\uDDEA"
        text.contains("法国") -> "\uD83C\uDDEB\uD83C\uDDF7"
        else -> "\uD83C\uDFF3\uFE0F"
    }

    /**
     * Known names collapse to one canonical label, and a second spelling is accepted for one of
     * them. Otherwise every run of CJK characters is joined and cut to two characters. Text with
     * no CJK only loses a leading "-", then a leading "_", then surrounding spaces, and falls back
     * to the original text if nothing is left. Example: "_-x" keeps its dash and becomes "-x".
     */
    fun normalizeCountryName(text: String): String = when {
        text.contains("香港") -> "香港"
        text.contains("日本") -> "日本"
        text.contains("新加坡") || text.contains("狮城") -> "新加坡"
        text.contains("韩国") -> "韩国"
        text.contains("台湾") -> "台湾"
        text.contains("美国") -> "美国"
        text.contains("加拿大") -> "加拿大"
        text.contains("英国") -> "英国"
        text.contains("德国") -> "德国"
        text.contains("法国") -> "法国"
        else -> Regex("[\\u4e00-\\u9fa5]+").findAll(text).map { it.value }.toList().let { parts ->
            if (parts.isNotEmpty()) parts.joinToString("").take(2)
            else text
                .removePrefix("-")
                .removePrefix("_")
                .trim()
                .ifEmpty { text }
        }
    }

    /**
     * Four passes, each over the whole list: exact normalized name, exact normalized title, then
     * containment in either direction by name, then by title. An earlier pass always wins, even
     * over a later entry. If the selected value normalizes to empty, the third pass matches the
     * first entry, because every string contains "".
     */
    fun findMatchingProxy(selected: String, entries: List<Proxy>): Proxy? {
        if (entries.isEmpty()) return null
        val normalizedSelected = normalizeName(selected)
        return entries.firstOrNull { normalizeName(it.name) == normalizedSelected }
            ?: entries.firstOrNull { normalizeName(it.titleOrName()) == normalizedSelected }
            ?: entries.firstOrNull {
                val normalizedName = normalizeName(it.name)
                normalizedName.contains(normalizedSelected) || normalizedSelected.contains(normalizedName)
            }
            ?: entries.firstOrNull {
                val normalizedTitle = normalizeName(it.titleOrName())
                normalizedTitle.contains(normalizedSelected) || normalizedSelected.contains(normalizedTitle)
            }
    }

    // Lowercases and strips whitespace, dashes, underscores and middle dots
    fun normalizeName(value: String): String =
        Pattern.compile("[\\s\\-_·]+").matcher(value.lowercase(Locale.ROOT)).replaceAll("")

    /**
     * A blank title falls back to the proxy name.
     */
    private fun Proxy.titleOrName(): String = title.ifBlank { name }

    /**
     * The keys are prefixed by kind so a section and a country with the same text cannot collide.
     * Every other ListItem type shares one footer key.
     */
    fun toCacheKey(item: ListItem): String = when (item) {
        is SectionHeader -> "section:${item.title}"
        is CountryHeader -> "country:${item.countryCode}"
        is Node -> "node:${item.entry.id}:${item.entry.proxyName}"
        else -> "footer:UPSELL"
    }

    /**
     * Each usable node becomes a probe target, and latency is measured for all targets at once.
     */
    suspend fun parseNodes(nodeArray: JSONArray?): Map<Long, Int> {
        val targets = mutableListOf<DirectProbeTarget>()
        for (i in 0 until (nodeArray?.length() ?: 0)) {
            val nodeObj = nodeArray?.optJSONObject(i) ?: continue
            val id = nodeObj.optLong("id", 0)
            // The first non-blank value among the host keys is used, and a node with none is
            // skipped.
            val host = listOf("host", "server", "address", "server_addr")
                .mapNotNull { nodeObj.optString(it).trim().takeIf(String::isNotEmpty) }
                .firstOrNull() ?: continue
            // Missing port keys read as -1 and fail the 1..65535 range check, so only a real port
            // is taken.
            val port = listOf("port", "server_port")
                .mapNotNull { nodeObj.optInt(it, -1).takeIf { p -> p in 1..65535 } }
                .firstOrNull() ?: continue
            if (id == 0L) continue
            targets.add(DirectProbeTarget(id, host, port))
        }
        // An empty target list returns an empty map without probing. supervisorScope keeps one
        // failing child coroutine from cancelling its siblings.
        return if (targets.isEmpty()) emptyMap() else supervisorScope { probeLatencyAll(targets) }
    }

    /**
     * Only nodes with lockState 1 are saved, and a missing delay is stored as -1. Nodes with id 0
     * are saved by display name only. A repeated display name keeps the last node's delay.
     */
    fun saveSpeedTestResult(snapshot: NodeSnapshot) {
        val delayMap = JSONObject()
        val nameMap = JSONObject()
        for (node in snapshot.nodes) {
            if (node.lockState != 1) continue
            val ms = node.delayMs ?: -1
            if (node.id != 0L) delayMap.put(node.id.toString(), ms)
            nameMap.put(node.displayName, ms)
        }
        // If there is nothing to save, the previous cached result is left in place.
        if (delayMap.length() == 0 && nameMap.length() == 0) return
        val value = JSONObject()
            .put("delays", delayMap)
            .put("names", nameMap)
        BusinessCache.writeArray("node_speed_test_delays", value.toString(), System.currentTimeMillis(), 1)
    }

    /**
     * Cached delays apply only while IDLE, so a running or finished test always uses its own
     * results.
     */
    fun loadCachedDelays(currentState: TaskState): LatencyOverrides {
        if (currentState != TaskState.IDLE) return LatencyOverrides()
        val cached = BusinessCache.readObject("node_speed_test_delays") ?: return LatencyOverrides()
        // 24 × 60 × 60 × 1000 = 86,400,000 ms, so a result older than one day is ignored.
        val maxAge = 24 * 60 * 60 * 1000L
        if (!cached.isFresh(maxAge)) return LatencyOverrides()
        val value = cached.value
        val delayObj = value.optJSONObject("delays")
        val byId = mutableMapOf<Long, Int>()
        if (delayObj != null) {
            val keys = delayObj.keys()
            while (keys.hasNext()) {
                val key = keys.next()
                // Keys that do not parse as a Long, and id 0, are skipped, which matches how
                // saveSpeedTestResult writes them.
                val id = key.toLongOrNull() ?: continue
                val ms = delayObj.optInt(key, -1)
                if (id != 0L) byId[id] = ms
            }
        }
        val nameObj = value.optJSONObject("names")
        val byName = mutableMapOf<String, Int>()
        if (nameObj != null) {
            val keys = nameObj.keys()
            while (keys.hasNext()) {
                val key = keys.next()
                if (key.isNullOrBlank()) continue
                byName[key] = nameObj.optInt(key, -1)
            }
        }
        return LatencyOverrides(byId, byName)
    }

    /**
     * Only delays from 1 to 32767 count as measured. Example: a delay of 0 while COMPLETED gives
     * 5, and 120 while IDLE gives 2.
     */
    fun speedTestLevel(delayMs: Int, currentState: TaskState): Int = when (currentState) {
        TaskState.RUNNING -> 3
        TaskState.COMPLETED -> if (delayMs in 1..32767) 4 else 5
        TaskState.IDLE -> if (delayMs in 1..32767) 2 else 1
    }

    fun trackRefresh(
        result: String,
        cachedAvailable: Boolean,
        currentState: TaskState,
        nodeCount: Int = 0,
        errorMessage: String? = null
    ) {
        val payload = mutableMapOf(
            "result" to result,
            "cached_available" to cachedAvailable.toString(),
            "speed_test_state" to currentState.name.lowercase(Locale.ROOT),
            "node_count" to nodeCount.toString(),
            "logged_in" to UserRepository.hasUserInfo().toString(),
            "vip" to UserRepository.isVip().toString()
        )
        // A blank error is left out, and a long one is cut to 80 characters.
        errorMessage?.trim()?.takeIf { it.isNotEmpty() }?.let {
            payload["error"] = it.take(80)
        }
        Analytics.track("node_refresh", payload)
    }

    suspend fun loadNodeResult(currentState: TaskState): CachedResource {
        val serverList = UserRepository.getServerListCache()
        val updatedAt = serverList?.updatedAt
        val speedTestResult = loadCachedDelays(currentState)
        // Building the group runs on Dispatchers.Default, off the caller's thread.
        val cached = withContext(Dispatchers.Default) {
            loadProxyGroup(
                serverList = serverList,
                selectorName = null,
                speedTestState = currentState,
                speedTestResult = speedTestResult,
                updatedAt = updatedAt
            )
        }
        return when {
            cached == null -> CachedResource(freshness = CacheFreshness.MISSING)
            // With no server list at all, a built snapshot is still marked FRESH and keeps the
            // snapshot's own timestamp.
            serverList == null -> CachedResource(
                data = cached,
                updatedAt = cached.updatedAt,
                freshness = CacheFreshness.FRESH
            )
            // A server list cached within the last five minutes counts as fresh
            updatedAt != null && System.currentTimeMillis() - updatedAt <= 300_000L -> CachedResource(
                data = cached,
                updatedAt = updatedAt,
                freshness = CacheFreshness.FRESH
            )
            else -> CachedResource(
                data = cached,
                updatedAt = updatedAt,
                freshness = CacheFreshness.STALE
            )
        }
    }

    suspend fun loadNodesResult(currentState: TaskState): Any {
        val resource = loadNodeResult(currentState)
        // A missing snapshot ends here, so the MISSING branch below never sees data.
        val data = resource.data ?: return EmptyResult()
        return when (resource.freshness) {
            CacheFreshness.MISSING, CacheFreshness.FRESH -> SuccessResult(data, resource.updatedAt)
            else -> StaleResult(data, resource.updatedAt)
        }
    }

    suspend fun refreshNodes(currentState: TaskState): Any {
        if (!UserRepository.hasUserInfo()) {
            trackRefresh("logged_out", cachedAvailable = false, currentState = currentState)
            return EmptyResult()
        }
        // The cache is read before fetching so that a failed fetch or build can still return it.
        val cachedResource = loadNodeResult(currentState)
        // The return inside getOrElse leaves refreshNodes itself, so the code after this block
        // runs only with a fetched list.
        val serverList = UserRepository.instance.fetchServerLists().getOrElse { error ->
            val nodeCount = (cachedResource.data as? NodeSnapshot)?.nodes?.size ?: 0
            trackRefresh(
                result = "error",
                cachedAvailable = cachedResource.hasData(),
                currentState = currentState,
                nodeCount = nodeCount,
                errorMessage = error.message
            )
            return if (cachedResource.hasData()) {
                StaleResult(cachedResource.data, cachedResource.updatedAt)
            } else {
                ErrorResult(error.message ?: "Failed to load nodes")
            }
        }
        val updatedAt = serverList.updatedAt
        // The previous snapshot's selector group is passed on so the rebuilt list keeps the same
        // group.
        val selectorName = (cachedResource.data as? NodeSnapshot)?.selectorGroupName
        val speedTestResult = loadCachedDelays(currentState)
        val snapshot = withContext(Dispatchers.Default) {
            loadProxyGroup(
                serverList = serverList,
                selectorName = selectorName,
                speedTestState = currentState,
                speedTestResult = speedTestResult,
                updatedAt = updatedAt
            )
        }
        if (snapshot != null) {
            trackRefresh("success", cachedAvailable = cachedResource.hasData(), currentState = currentState, nodeCount = snapshot.nodes.size)
            return SuccessResult(snapshot, snapshot.updatedAt)
        }
        // The new list produced no snapshot, so the cached one is returned as stale. Without a
        // cache the result is empty.
        val nodeCount = (cachedResource.data as? NodeSnapshot)?.nodes?.size ?: 0
        return if (cachedResource.hasData()) {
            trackRefresh("stale_success", cachedAvailable = true, currentState = currentState, nodeCount = nodeCount)
            StaleResult(cachedResource.data, cachedResource.updatedAt)
        } else {
            trackRefresh("empty", cachedAvailable = false, currentState = currentState)
            EmptyResult()
        }
    }

    /**
     * Any failure in resolving the name becomes null, and syncNodes then probes nodes directly.
     */
    suspend fun fetchNodeJson(fallbackName: String?): String? = runCatching {
        coroutineScope { resolveProxyName(fallbackName) }
    }.getOrNull()

    @JvmName("syncNodes")
    suspend fun syncNodes(fallbackName: String?): Result<NodeSnapshot> = runCatching {
        // The exceptions thrown below are caught by runCatching and returned as a failed Result.
        val rawJson = fetchNodeJson(fallbackName)
        // A failed fetch falls back to the cached server list, and a missing timestamp falls back
        // to the current time.
        val serverList = UserRepository.instance.fetchServerLists().getOrNull()
            ?: UserRepository.getServerListCache()
        val updatedAt = serverList?.updatedAt ?: System.currentTimeMillis()
        // With resolved JSON the delays come from processNodeJson, so no overrides are passed.
        // Otherwise the active nodes are probed, and an empty probe result aborts the sync.
        val speedTestResult = if (rawJson != null) {
            coroutineScope { processNodeJson(rawJson) }
            LatencyOverrides(emptyMap())
        } else {
            val nodeArray = serverList?.activeNodes
            val delayMap = parseNodes(nodeArray)
            if (delayMap.isEmpty()) throw IllegalStateError()
            LatencyOverrides(delayMap)
        }
        // The snapshot is built as COMPLETED and its delays are saved for later IDLE loads. A null
        // snapshot fails the Result.
        withContext(Dispatchers.Default) {
            loadProxyGroup(
                serverList = serverList,
                selectorName = rawJson ?: fallbackName,
                speedTestState = TaskState.COMPLETED,
                speedTestResult = speedTestResult,
                updatedAt = updatedAt
            )
        }?.also { saveSpeedTestResult(it) } ?: error("No available nodes")
    }

    /**
     * Rebuilds the group in the RUNNING state with no cached delays. If nothing can be built, the
     * old snapshot is kept and each node with lockState 1 is given delayState 3, the same value
     * speedTestLevel returns for RUNNING.
     */
    suspend fun runSpeedTest(snapshot: NodeSnapshot): NodeSnapshot {
        val serverList = UserRepository.getServerListCache()
        val updatedAt = snapshot.updatedAt
        return withContext(Dispatchers.Default) {
            loadProxyGroup(
                serverList = serverList,
                selectorName = snapshot.selectorGroupName,
                speedTestState = TaskState.RUNNING,
                speedTestResult = LatencyOverrides(),
                updatedAt = updatedAt
            )
        } ?: snapshot.copy(
            nodes = snapshot.nodes.map { node ->
                if (node.lockState == 1) node.copy(delayState = 3) else node
            }
        )
    }
}
