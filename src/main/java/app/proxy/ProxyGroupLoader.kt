/*
 * Builds the node picker's snapshot by merging the profile's node metadata, the account's traffic
 * status and the proxies fetched for the profile. Each node gets a lock state, a latency taken
 * from live, cached or backend values, a flag and a delay level. Nodes are then sorted so usable,
 * fast ones come first. They are also grouped by region, and the three fastest regions are marked
 * featured. When the profile has no node metadata, entries are built from proxy names only, and
 * every entry is treated as usable.
 */
package app.proxy

import app.api.ServerSnapshot
import app.api.UserRepository
import org.json.JSONObject

class ProxyGroupLoader(
    private val profileData: ServerSnapshot?,
    private val profileName: String?,
    private val settings: TaskState,
    private val delayCache: LatencyOverrides,
    private val selectedId: Long?
) {
    suspend fun load(): NodeSnapshot? {
        val nodeArray = profileData?.nodes
        // Only JSON objects with a non-empty name are kept. A missing array gives an empty list,
        // which selects the proxy-only branch below.
        val rawNodes: List<JSONObject> = if (nodeArray == null) emptyList() else buildList(10) {
            for (i in 0 until nodeArray.length()) {
                val node = nodeArray.optJSONObject(i)
                if (node != null && node.optString("name").isNotEmpty()) add(node)
            }
        }
        val activeArray = profileData?.activeNodes
        val activeIds: Set<Long> = if (activeArray == null) emptySet() else buildSet {
            for (i in 0 until activeArray.length()) {
                // Entries that are not objects are skipped, and a missing or zero id is dropped,
                // so id 0 never counts as active.
                val id = activeArray.optJSONObject(i)?.optLong("id", 0L) ?: continue
                if (id != 0L) add(id)
            }
        }

        // Traffic counts as available only when user info exists, the account is not banned, the
        // expiry lies in the future and u plus d is below a positive transfer_enable. For example,
        // a total of 100 with u 40 and d 70 gives 110, which is not below 100, so the result is
        // false. A missing or null expired_at is treated as never expiring.
        val hasTraffic = UserRepository.getUserInfo()?.let { info ->
            if (info.optBoolean("banned", false)) return@let false
            val expired = if (info.has("expired_at") && !info.isNull("expired_at"))
                info.optLong("expired_at", 0L) else Long.MAX_VALUE
            val now = System.currentTimeMillis() / 1000L
            // An expiry of zero or less counts as already expired. The comparison uses seconds on
            // both sides.
            if (expired <= 0 || expired <= now) return@let false
            val total = info.optLong("transfer_enable", 0L)
            val used = info.optLong("u", 0L) + info.optLong("d", 0L)
            total > 0 && used < total
        } ?: false

        val snapshot = NodeRepository.fetchNodeList(profileName)
        val proxies = snapshot.proxies
        val group = snapshot.selectorGroupName

        // Both sort chains put false keys first. Delay states 3, 4 and 0 therefore sink below the
        // other states, and ties go to the lower delayMs, with a missing delay last, then to the
        // name.
        val nodes = if (rawNodes.isEmpty()) {
            // Without node metadata, entries are built from the profile's proxies
            proxies.map { p -> p.title.ifBlank { p.name } }.distinct().map { name ->
                val proxy = NodeRepository.findMatchingProxy(name, proxies)
                // Latency is -1 when no proxy matches, and delayMs keeps only values from 1 to
                // 32767.
                val latency = proxy?.delay ?: -1
                val country = NodeRepository.normalizeCountryName(name)
                NodeEntry(country, NodeRepository.countryFlag(country), name, proxy?.type?.name.orEmpty(), proxy?.name ?: name, NodeRepository.speedTestLevel(latency, settings), latency.takeIf { it in 1..Short.MAX_VALUE.toInt() }, 0L, "free", null, null, emptyList(), 1, null)
            }.sortedWith(
                compareBy<NodeEntry>({ it.delayState == 3 }).thenBy { it.delayState == 4 }
                    .thenBy { it.delayState == 0 }.thenBy { it.delayMs ?: Int.MAX_VALUE }.thenBy { it.displayName }
            )
        } else {
            rawNodes.mapNotNull { node ->
                val name = node.optString("name").ifEmpty { return@mapNotNull null }
                val proxy = NodeRepository.findMatchingProxy(name, proxies)
                val id = node.optLong("id", 0L)
                val tier = node.optString("tier", "free")
                // 1: usable, 2: subscription required, 3: trial tier
                val lockState = when {
                    // An active id unlocks a node of any tier. Without one, trial nodes get 3,
                    // free nodes need traffic to get 1, and everything else is 2.
                    id != 0L && activeIds.contains(id) -> 1
                    tier == "trial" -> 3
                    tier == "free" && hasTraffic -> 1
                    else -> 2
                }
                val delay = proxy?.delay ?: -1
                // The id cache is consulted only for a nonzero id. The name cache is always
                // checked.
                val hasCached = (id != 0L && delayCache.byId.containsKey(id)) || delayCache.byName.containsKey(name)
                val backendLatency = node.optInt("avg_latency_ms", -1)
                // Usable nodes prefer a positive live delay, then a cached value (id before name,
                // with null becoming -1). Other nodes prefer a positive avg_latency_ms and
                // otherwise fall back to the proxy delay. For example, a locked node with proxy
                // delay 80 and backend 120 gets 120.
                val latency = when {
                    lockState == 1 && delay > 0 -> delay
                    lockState == 1 && hasCached ->
                        if (id != 0L && delayCache.byId.containsKey(id)) delayCache.byId[id] ?: -1
                        else delayCache.byName[name] ?: -1
                    backendLatency <= 0 -> delay
                    else -> backendLatency
                }
                val city = node.optString("city").takeIf { it.isNotEmpty() }
                val cc = node.optString("country_code").takeIf { it.isNotEmpty() }
                // When a city is present, it replaces the normalized country name as the region.
                val country = city ?: NodeRepository.normalizeCountryName(name)
                val features = run {
                    // Missing features give an empty list, and empty strings inside the array are
                    // skipped.
                    val arr = node.optJSONArray("features") ?: return@run emptyList<String>()
                    buildList { for (i in 0 until arr.length()) arr.optString(i).takeIf { it.isNotEmpty() }?.let { add(it) } }
                }
                // A two-letter code is upper-cased, and each letter is shifted by 127397 into a
                // regional indicator symbol to form the flag. Any other code falls back to a flag
                // from the country name. Locked nodes get delay level 2 when they have an in-range
                // latency and 1 otherwise.
                NodeEntry(country, cc?.takeIf { it.length == 2 && it.uppercase().all { c -> c in 'A'..'Z' } }?.uppercase()?.map { c -> String(Character.toChars(c.code + 127397)) }?.joinToString("") ?: NodeRepository.countryFlag(country), name, proxy?.type?.name.orEmpty(), proxy?.name ?: name, if (lockState == 1) NodeRepository.speedTestLevel(latency, settings) else if (latency in 1..Short.MAX_VALUE.toInt()) 2 else 1, latency.takeIf { it in 1..Short.MAX_VALUE.toInt() }, id, tier, cc, city, features, lockState, node.optString("load_status").takeIf { it.isNotEmpty() })
            }.sortedWith(
                compareBy<NodeEntry>({ it.lockState == 3 }).thenBy { it.lockState == 2 }
                    .thenBy { it.delayState == 3 }.thenBy { it.delayState == 4 }.thenBy { it.delayState == 0 }.thenBy { it.delayMs ?: Int.MAX_VALUE }.thenBy { it.displayName }
            )
        }

        // With no nodes, no snapshot is produced.
        if (nodes.isEmpty()) return null

        val grouped = nodes.groupBy { it.region }
        // Within a region, options with positive latency come first in ascending order, then ties
        // go by name. The best latency is the first positive one.
        val regions = grouped.map { (region, options) ->
            val sorted = options.map { RegionOption(it.displayName, it.proxyName, it.delayMs ?: -1) }
                .sortedWith(compareBy<RegionOption>({ it.latency <= 0 }).thenBy { it.latency }.thenBy { it.displayName })
            val best = sorted.firstOrNull { it.latency > 0 }?.latency
            // The listed region names map to three named sections, and any other region goes to
            // the fallback section.
            val section = when (region) {
                "台湾", "日本", "韩国", "香港", "新加坡" -> "亚太地区"
                "德国", "法国", "英国" -> "欧洲"
                "美国", "加拿大" -> "北美"
                else -> "其他地区"
            }
            // The label shows "--" when there is no best latency or it exceeds 32767 ms. The
            // summary text counts every option in the region.
            RegionEntry(NodeRepository.countryFlag(region), region, best?.takeIf { it in 1..Short.MAX_VALUE.toInt() }?.let { "${it}ms" } ?: "--", "${sorted.size} 个节点可用", sorted, section, false, best)
        }.sortedWith(
            compareBy<RegionEntry>({ it.bestLatencyMs == null }).thenBy { it.bestLatencyMs ?: Int.MAX_VALUE }
                .thenBy { it.name }
        ).let { list ->
            val featuredNames = list.take(3).map { it.name }.toSet()
            // Group keys are unique, so at most the first three regions in the latency order are
            // featured.
            list.map { it.copy(isFeatured = it.name in featuredNames) }
        }

        // When the fetched snapshot has no selector group, the profile name is shown as the group.
        return NodeSnapshot(nodes, regions, group ?: profileName, selectedId)
    }
}
