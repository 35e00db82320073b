/*
 * Stores the resumed value and re-enters loadNodesResult on the same repository with this
 * continuation, after setting the sign bit of stateBits.
 */
package app.proxy;

import app.coroutine2.ContinuationImpl;

// Continuation state for NodeRepository.loadNodesResult.
public final class ResultContinuation extends ContinuationImpl {
    public Object result;
    public int stateBits;
    public final NodeRepository service;

    public ResultContinuation(NodeRepository service, ContinuationImpl continuationImpl) {
        super(continuationImpl);
        this.service = service;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        result = obj;
        stateBits |= Integer.MIN_VALUE;
        return service.loadNodesResult(null, this);
    }
}
