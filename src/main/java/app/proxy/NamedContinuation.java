/*
 * Resumes NodeRepository.INSTANCE.fetchNodeList by storing the value, setting the sign bit of
 * stateBits and re-entering with this object, which also keeps a name between steps.
 */
package app.proxy;

import kotlin.coroutines.Continuation;
import app.coroutine2.ContinuationImpl;

public final class NamedContinuation extends ContinuationImpl {
    public String name;
    public Object result;
    public int stateBits;

    public NamedContinuation(Continuation completion) {
        super(completion);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        result = obj;
        stateBits |= Integer.MIN_VALUE;
        return NodeRepository.INSTANCE.fetchNodeList(null, this);
    }
}
