/*
 * Resume point for UserRepository.fetchInviteInfoCached that wraps a finished result in a
 * KotlinResult. SuspendZInstanceContinuation returns the same call's value without wrapping it.
 */
package app.api;

import kotlin.Result;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import app.result.KotlinResult;

public final class SuspendOContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final UserRepository service;

    public SuspendOContinuation(UserRepository userRepository, ContinuationImpl continuation) {
        super(continuation);
        this.service = userRepository;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sets the sign bit of label and keeps the rest.
        this.label |= Integer.MIN_VALUE;
        Object fetchInviteInfoCached = this.service.fetchInviteInfoCached(this);
        // COROUTINE_SUSPENDED passes through unwrapped so the suspension reaches the caller.
        return fetchInviteInfoCached == CoroutineSingletons.COROUTINE_SUSPENDED ? fetchInviteInfoCached : new KotlinResult(fetchInviteInfoCached);
    }
}
