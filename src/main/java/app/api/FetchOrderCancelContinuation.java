/*
 * Resume object for UserRepository.cancelOrder. Its resume flag lives in the field named state,
 * not in label. It records the resume value and re-enters cancelOrder.
 */
package app.api;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import app.result.KotlinResult;

public final class FetchOrderCancelContinuation extends ContinuationImpl {
    public Object result;
    public final UserRepository service;
    public int state;

    public FetchOrderCancelContinuation(UserRepository apiService, ContinuationImpl continuation) {
        super(continuation);
        this.service = apiService;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Setting the sign bit lets cancelOrder reuse this continuation on re-entry.
        this.state |= Integer.MIN_VALUE;
        Object fetchOrderCancel = this.service.cancelOrder(null, this);
        // The suspension marker is returned bare; any other value is wrapped in KotlinResult.
        return fetchOrderCancel == CoroutineSingletons.COROUTINE_SUSPENDED ? fetchOrderCancel : new KotlinResult(fetchOrderCancel);
    }
}
