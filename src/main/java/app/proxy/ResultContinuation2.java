/*
 * Resumes a suspended fetchNodeJson call: it records the value, sets the sign bit of stateBits and
 * re-enters with a null first argument and this continuation.
 */
package app.proxy;

import app.coroutine2.ContinuationImpl;

public final class ResultContinuation2 extends ContinuationImpl {
    public Object result;
    public int stateBits;
    public final NodeRepository service;

    public ResultContinuation2(NodeRepository service, ContinuationImpl continuationImpl) {
        super(continuationImpl);
        this.service = service;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        result = obj;
        stateBits |= Integer.MIN_VALUE;
        return service.fetchNodeJson(null, this);
    }
}
