package app.api;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import app.result.KotlinResult;

/**
 * Resuming re-enters fetchPasswordReset with this object. The sign bit of label is set first.
 */
public final class FetchPasswordResetContinuation extends ContinuationImpl {
    public Object result;
    public final UserRepository service;
    public int label;

    public FetchPasswordResetContinuation(UserRepository apiService, ContinuationImpl continuation) {
        super(continuation);
        this.service = apiService;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        Object fetchPasswordReset = this.service.fetchPasswordReset(null, null, this);
        // The suspension marker passes through as is. Any other result is wrapped.
        return fetchPasswordReset == CoroutineSingletons.COROUTINE_SUSPENDED ? fetchPasswordReset : new KotlinResult(fetchPasswordReset);
    }
}
