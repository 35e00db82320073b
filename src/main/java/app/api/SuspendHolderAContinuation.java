/*
 * Resume point for SubscribeUrlResolver.fetchByUrl that records the resume value, calls that
 * method again with itself and a null first argument, and wraps a finished result in a
 * KotlinResult.
 */
package app.api;

import kotlin.Result;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import app.result.KotlinResult;

public final class SuspendHolderAContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    /**
     * The resolver instance whose fetchByUrl is called again.
     */
    public final SubscribeUrlResolver holder;

    public SuspendHolderAContinuation(SubscribeUrlResolver subscribeUrlResolver, ContinuationImpl continuation) {
        super(continuation);
        this.holder = subscribeUrlResolver;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        Object objFetchByUrl = this.holder.fetchByUrl(null, this);
        // The suspend marker passes through unwrapped; any other value is wrapped.
        return objFetchByUrl == CoroutineSingletons.COROUTINE_SUSPENDED ? objFetchByUrl : new KotlinResult(objFetchByUrl);
    }
}
