/*
 * Resume object for UserRepository.fetchOrderStatus. It saves the value it was resumed with, flags
 * itself through the sign bit of label and calls fetchOrderStatus again with itself.
 */
package app.api;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import app.result.KotlinResult;

public final class FetchOrderStatusContinuation extends ContinuationImpl {
    public Object result;
    public final UserRepository service;
    public int label;

    public FetchOrderStatusContinuation(UserRepository apiService, ContinuationImpl continuation) {
        super(continuation);
        this.service = apiService;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        Object fetchOrderStatus = this.service.fetchOrderStatus(null, this);
        // A result equal to COROUTINE_SUSPENDED goes back as is so the caller suspends too. Any
        // other result becomes a KotlinResult.
        return fetchOrderStatus == CoroutineSingletons.COROUTINE_SUSPENDED ? fetchOrderStatus : new KotlinResult(fetchOrderStatus);
    }
}
