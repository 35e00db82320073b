/*
 * Builds a ClashProxySnapshot for one proxy group on a SolteRix2 remote. invoke calls create to
 * make a fresh copy holding the remote as source, then runs it at once. The group is the name
 * given at construction; when that is null, NodeRepository.findSelectedName picks one from the
 * remote's group names. A null or blank result gives a snapshot with no name and an empty list.
 */
package app.proxy;

import app.collections.CollectionUtils;
import app.common.ResultUnwrapper;
import app.coroutine2.ArityContinuationImpl;
import app.remote.SolteRix2;
import app.text.StringUtils;

import com.github.kr328.clash.core.model.Proxy;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import model.ProxySort;

import kotlin.Unit;
import kotlin.collections.EmptyList;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

public final class ProxyFilterCoroutine extends ArityContinuationImpl implements Function2<Object, Object, Object> {
    public Object source;
    public final String name;

    public ProxyFilterCoroutine(String str, Continuation continuation) {
        super(2, continuation);
        this.name = str;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        ProxyFilterCoroutine proxyFilterCoroutine = new ProxyFilterCoroutine(name, continuation);
        proxyFilterCoroutine.source = obj;
        return proxyFilterCoroutine;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        return ((ProxyFilterCoroutine) create((SolteRix2) p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultUnwrapper.throwOnFailure(obj);
        SolteRix2 solteRix2 = (SolteRix2) source;
        List<String> groupNames = solteRix2.queryProxyGroupNames(false);
        String str = this.name;
        if (str == null) {
            str = NodeRepository.INSTANCE.findSelectedName(groupNames);
        }
        if (str == null || StringUtils.isBlank(str)) {
            return new ClashProxySnapshot(null, EmptyList.INSTANCE);
        }
        // Proxies come in ProxySort.Default order, and the filter below keeps that order.
        List names = solteRix2.getProxyGroup(str, ProxySort.Default).getProxies();
        ArrayList arrayList = new ArrayList();
        // Keeps only real nodes: group entries are dropped, and so are names that match DIRECT,
        // REJECT, GLOBAL, PROXY, AUTO or FINAL in any case; for example, "direct" is dropped but
        // "Tokyo" is kept. Locale.ROOT keeps this uppercase mapping the same on every device
        // locale.
        for (Object obj2 : names) {
            Proxy proxy = (Proxy) obj2;
            // Skip group entries and the built-in policy names.
            boolean z = !proxy.getType().group && !CollectionUtils.listOf("DIRECT", "REJECT", "GLOBAL", "PROXY", "AUTO", "FINAL").contains(proxy.getName().toUpperCase(Locale.ROOT));
            if (z) {
                arrayList.add(obj2);
            }
        }
        return new ClashProxySnapshot(str, arrayList);
    }
}
