package app.proxy

import app.api.ServerSnapshot
import app.common.CoroutineHelper
import app.remote.SolteRix2
import kotlinx.coroutines.CoroutineScope

// The suspend bodies of the node repository, run through the core (CoroutineHelper.withClash) or
// in the caller's scope.

/** The members of the group groupName (or of the group findSelectedName picks) from the core. */
@Suppress("UNCHECKED_CAST")
suspend fun fetchNodeSnapshot(groupName: String?): ClashProxySnapshot = CoroutineHelper.withClash {
    (ProxyFilterCoroutine(groupName, null) as suspend SolteRix2.() -> ClashProxySnapshot)(this)
}

/** The selector group of the loaded config: name when the core has such a group. */
@Suppress("UNCHECKED_CAST")
suspend fun resolveProxyName(name: String?): String = CoroutineHelper.withClash {
    (ResolveProxyNameCoroutine(name, NodeRepository, null) as suspend SolteRix2.() -> String)(this)
}

/** The core's health check of the group, so its members carry fresh delays. */
suspend fun processNodeJson(groupName: String) = CoroutineHelper.withClash {
    with(KeyedFetchContinuation(groupName)) { this@withClash() }
}

/** TCP connect times of every target, by id. */
suspend fun CoroutineScope.probeLatencyAll(targets: List<DirectProbeTarget>): Map<Long, Int> =
    with(LatencyProbeAll(targets)) { probeAll() }

suspend fun loadProxyGroup(
    serverList: ServerSnapshot?,
    selectorName: String?,
    speedTestState: TaskState,
    speedTestResult: LatencyOverrides,
    updatedAt: Long?,
): NodeSnapshot? = ProxyGroupLoader(serverList, selectorName, speedTestState, speedTestResult, updatedAt).load()
