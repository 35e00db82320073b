/*
 * Keeps the state of a suspended syncNodes call between steps: the name, config, a second
 * repository reference and a timestamp. On resume it re-enters syncNodes on service2 and wraps any
 * finished value in a KotlinResult.
 */
package app.proxy;

import app.api.ServerSnapshot;
import app.coroutine2.ContinuationImpl;
import app.result.KotlinResult;
import kotlin.coroutines.intrinsics.CoroutineSingletons;

// Continuation state for NodeRepository.syncNodes; wraps a finished value in a result.
public final class ResultWrapContinuation extends ContinuationImpl {
    public Object result;
    public Object input;
    public int stateBits;
    public String name;
    public ServerSnapshot config;
    public NodeRepository service;
    public long timestamp;
    public final NodeRepository service2;

    public ResultWrapContinuation(NodeRepository service2, ContinuationImpl completion) {
        super(completion);
        this.service2 = service2;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.input = result;
        this.stateBits |= Integer.MIN_VALUE;
        Object suspended = this.service2.syncNodes(null, this);
        // The suspension marker must pass through unwrapped so callers can see the call is still
        // suspended; only a finished value is wrapped.
        return suspended == CoroutineSingletons.COROUTINE_SUSPENDED ? suspended : new KotlinResult(suspended);
    }
}
