/*
 * Holds the resume value and flag for a suspended UserRepository.changePassword call. The answer
 * is passed back bare when it is COROUTINE_SUSPENDED and wrapped in KotlinResult otherwise.
 */
package app.api;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import app.result.KotlinResult;

/**
 * Resuming re-enters changePassword with this object. The sign bit of label is set first.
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
        // Without this bit, changePassword would treat the object as a fresh caller continuation
        // rather than its own saved state.
        this.label |= Integer.MIN_VALUE;
        Object changePassword = this.service.changePassword(null, null, this);
        // Wrapping happens only after the suspension check, so the marker is never hidden inside a
        // KotlinResult.
        return changePassword == CoroutineSingletons.COROUTINE_SUSPENDED ? changePassword : new KotlinResult(changePassword);
    }
}
