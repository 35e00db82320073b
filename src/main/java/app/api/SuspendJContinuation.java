/*
 * Resume point for UserRepository.loginWithPassword, the same target as SuspendGContinuation,
 * which wraps a finished result in a KotlinResult.
 */
package app.api;

import kotlin.Result;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import app.result.KotlinResult;

public final class SuspendJContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final UserRepository service;

    public SuspendJContinuation(UserRepository userRepository, ContinuationImpl continuation) {
        super(continuation);
        this.service = userRepository;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sets the sign bit of label and leaves its other bits.
        this.label |= Integer.MIN_VALUE;
        Object submitLogin = this.service.loginWithPassword(null, null, null, null, this);
        // Returns COROUTINE_SUSPENDED as is so the caller suspends; any other value is wrapped.
        return submitLogin == CoroutineSingletons.COROUTINE_SUSPENDED ? submitLogin : new KotlinResult(submitLogin);
    }
}
