/*
 * Resume point for UserRepository.fetchChatMessages that records the resume value, calls that
 * method again with itself and wraps a finished result in a KotlinResult.
 */
package app.api;

import app.result.KotlinResult;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SuspendZContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final UserRepository service;

    public SuspendZContinuation(UserRepository userRepository, ContinuationImpl continuation) {
        super(continuation);
        this.service = userRepository;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        // Both null arguments carry nothing; this object holds the state.
        Object fetchChatMessages = this.service.fetchChatMessages(null, null, this);
        // COROUTINE_SUSPENDED passes through unwrapped so the caller suspends too.
        return fetchChatMessages == CoroutineSingletons.COROUTINE_SUSPENDED ? fetchChatMessages : new KotlinResult(fetchChatMessages);
    }
}
