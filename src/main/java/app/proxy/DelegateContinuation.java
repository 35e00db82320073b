/*
 * Keeps the NodeSnapshot and the resumed value for a suspended runSpeedTest call, and on resume
 * calls runSpeedTest again on the same repository.
 */
package app.proxy;

import app.coroutine2.ContinuationImpl;

// Continuation state for NodeRepository.runSpeedTest.
public final class DelegateContinuation extends ContinuationImpl {
    public Object result;
    public int stateBits;
    public NodeSnapshot node;
    public final NodeRepository service;

    @Override
    public final Object invokeSuspend(Object obj) {
        result = obj;
        // Sets the sign bit of stateBits first, because the re-entered call gets null as its first
        // argument and relies on this object.
        stateBits |= Integer.MIN_VALUE;
        return service.runSpeedTest(null, this);
    }

    public DelegateContinuation(NodeRepository service, ContinuationImpl continuationImpl) {
        super(continuationImpl);
        this.service = service;
    }
}
