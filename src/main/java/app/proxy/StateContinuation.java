/*
 * Keeps a CachedResource, a TaskState and the resumed value for a suspended refreshNodes call, and
 * on resume calls refreshNodes again with itself after setting the sign bit of stateBits.
 */
package app.proxy;

import app.coroutine2.ContinuationImpl;
import app.model.CachedResource;

public final class StateContinuation extends ContinuationImpl {
    public CachedResource connection;
    public Object result;
    public int stateBits;
    public TaskState state;
    public final NodeRepository service;

    public StateContinuation(NodeRepository service, ContinuationImpl continuationImpl) {
        super(continuationImpl);
        this.service = service;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        result = obj;
        stateBits |= Integer.MIN_VALUE;
        return service.refreshNodes(null, this);
    }
}
