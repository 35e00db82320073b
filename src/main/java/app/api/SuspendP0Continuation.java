/*
 * Resume point for UserRepository.fetchServerLists that records the resume value, calls that
 * method again with itself and wraps a finished result in a KotlinResult.
 */
package app.api;

import kotlin.Result;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import app.result.KotlinResult;

public final class SuspendP0Continuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final UserRepository service;

    public SuspendP0Continuation(UserRepository userRepository, ContinuationImpl continuation) {
        super(continuation);
        this.service = userRepository;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sets only the sign bit of label.
        this.label |= Integer.MIN_VALUE;
        Object fetchServerLists = this.service.fetchServerLists(this);
        // The suspend marker is returned bare so the suspension reaches the caller.
        return fetchServerLists == CoroutineSingletons.COROUTINE_SUSPENDED ? fetchServerLists : new KotlinResult(fetchServerLists);
    }
}
