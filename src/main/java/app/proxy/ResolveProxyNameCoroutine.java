/*
 * Picks the proxy group name to use on a SolteRix2 remote. invoke makes a fresh copy through
 * create and runs it. A requested name is returned as it is only if
 * StringPrefixUtils.matchesPrefix accepts it for at least one of the remote's group names. In
 * every other case, the answer comes from service.findSelectedName over the same list.
 */
package app.proxy;

import app.common.ResultUnwrapper;
import app.coroutine2.ArityContinuationImpl;
import app.remote.SolteRix2;
import app.text.StringPrefixUtils;

import java.util.Iterator;
import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

public final class ResolveProxyNameCoroutine extends ArityContinuationImpl implements Function2<Object, Object, Object> {
    public Object source;
    public final String name;
    public final NodeRepository service;

    public ResolveProxyNameCoroutine(String str, NodeRepository nodeRepository, Continuation continuation) {
        super(2, continuation);
        this.name = str;
        this.service = nodeRepository;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        ResolveProxyNameCoroutine resolveProxyNameCoroutine = new ResolveProxyNameCoroutine(name, service, continuation);
        resolveProxyNameCoroutine.source = obj;
        return resolveProxyNameCoroutine;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        return ((ResolveProxyNameCoroutine) create((SolteRix2) p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultUnwrapper.throwOnFailure(obj);
        // The group list is read once and used both for the match check and for the fallback.
        List<String> groupNames = ((SolteRix2) source).queryProxyGroupNames(false);
        String str = this.name;
        if (str != null) {
            if (!groupNames.isEmpty()) {
                Iterator it = groupNames.iterator();
                while (it.hasNext()) {
                    if (StringPrefixUtils.matchesPrefix((String) it.next(), str)) {
                        return str;
                    }
                }
            }
            // No group name matched, or the list was empty, so the requested name is dropped and
            // the fallback below decides.
            str = null;
            if (str != null) {
                return str;
            }
        }
        // Reached when no name was requested or the requested name matched no group.
        return this.service.findSelectedName(groupNames);
    }
}
