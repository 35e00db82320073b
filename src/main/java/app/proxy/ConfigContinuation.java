/*
 * Holds the ServerSnapshot and the last resumed value between suspensions, and on resume calls
 * loadNodeResult again with itself as the continuation.
 */
package app.proxy;

import app.api.ServerSnapshot;
import app.coroutine2.ContinuationImpl;

// Continuation state for NodeRepository.loadNodeResult.
public final class ConfigContinuation extends ContinuationImpl {
    public Object result;
    public int stateBits;
    public ServerSnapshot config;
    public final NodeRepository service;

    public ConfigContinuation(NodeRepository service, ContinuationImpl continuationImpl) {
        super(continuationImpl);
        this.service = service;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        result = obj;
        // Sets the sign bit of stateBits before re-entry; the first argument passed is null, so
        // the call works from this object's saved fields.
        stateBits |= Integer.MIN_VALUE;
        return service.loadNodeResult(null, this);
    }
}
