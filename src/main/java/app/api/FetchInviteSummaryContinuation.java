/*
 * Continuation state for a suspended call. result holds the value it was resumed with, and label
 * carries the resumed flag. A finished answer is wrapped in KotlinResult, while a further
 * suspension returns the marker unchanged.
 */
package app.api;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import app.result.KotlinResult;

/**
 * Resuming re-enters UserRepository.fetchOrderList with this object as its continuation.
 */
public final class FetchInviteSummaryContinuation extends ContinuationImpl {
    public int label;
    public Object result;
    public final UserRepository service;

    public FetchInviteSummaryContinuation(UserRepository apiService, ContinuationImpl continuation) {
        super(continuation);
        this.service = apiService;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The sign bit is the flag a Kotlin suspend function checks to reuse this continuation
        // instead of wrapping it in a new one.
        this.label |= Integer.MIN_VALUE;
        Object fetchOrderList = this.service.fetchOrderList(this);
        return fetchOrderList == CoroutineSingletons.COROUTINE_SUSPENDED ? fetchOrderList : new KotlinResult(fetchOrderList);
    }
}
