/*
 * Resume object for UserRepository.getOrder. It stores the resume value, sets the sign bit of
 * label and calls getOrder again with itself as the continuation.
 */
package app.api;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import app.result.KotlinResult;

public final class FetchOrderByIdContinuation extends ContinuationImpl {
    public Object result;
    public final UserRepository service;
    public int label;

    public FetchOrderByIdContinuation(UserRepository apiService, ContinuationImpl continuation) {
        super(continuation);
        this.service = apiService;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        Object fetchOrderById = this.service.getOrder(null, this);
        // Only a non-suspended answer is wrapped in KotlinResult, so a further suspension still
        // propagates to the caller.
        return fetchOrderById == CoroutineSingletons.COROUTINE_SUSPENDED ? fetchOrderById : new KotlinResult(fetchOrderById);
    }
}
