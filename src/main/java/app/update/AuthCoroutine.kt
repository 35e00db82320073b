/*
 * Through CoroutineHelper.withClash, picks a proxy group and finds the node in it that matches
 * proxyName. It then passes the group and node names to renameProfile and validateConfig. When no
 * group or node is found, it shows an error toast on the main thread.
 */
package app.update

import app.common.CoroutineHelper
import app.proxy.NodeRepository
import model.ProxySort
import com.github.kr328.clash.MainActivity
import com.github.kr328.clash.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun SubscriptionImporter.authCoroutine(proxyName: String) {
        CoroutineHelper.withClash { clash ->
            val names = clash.queryProxies(false)
            // The first name that isn't AUTO, FAILOVER, FINAL or GLOBAL in any case and contains
            // neither 自动 nor 故障转移 wins; else Proxy or GLOBAL ignoring case; else the last name.
            // E.g. [GLOBAL, 自动选择, Nodes] picks Nodes.
            val groupName = names.find { name -> name.uppercase() !in listOf("AUTO", "FAILOVER", "FINAL", "GLOBAL") && !name.contains("自动") && !name.contains("故障转移") }
                ?: names.find { name -> name.equals("Proxy", ignoreCase = true) || name.equals("GLOBAL", ignoreCase = true) }
                ?: names.lastOrNull()
            // Only an empty list reaches this branch, since the last fallback accepts any name.
            if (groupName == null) { withContext(Dispatchers.Main) { repository.showToast(R.string.error_proxy_match_failed, 1) }; return@withClash }
            val direct = clash.getProxyGroup(groupName, ProxySort.Default)
            // A node matches by name or title, either ignoring case or after normalizeName on both
            // sides.
            val match = direct.proxies.find { p ->
                p.name.equals(proxyName, ignoreCase = true) || p.title.equals(proxyName, ignoreCase = true) ||
                NodeRepository.normalizeName(p.name) == NodeRepository.normalizeName(proxyName) || NodeRepository.normalizeName(p.title) == NodeRepository.normalizeName(proxyName)
            }
            if (match != null) {
                // 选中匹配到的节点
                clash.renameProfile(groupName, match.name)
                clash.validateConfig(groupName)
                (dispatcher.primary as MainActivity).selectedProxy = null
            } else {
                withContext(Dispatchers.Main) {
                    repository.showToast(R.string.error_proxy_match_failed, 1)
                }
            }
        }
    }
