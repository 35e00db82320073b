/*
 * Resume object for UserRepository.checkPendingOrder. It keeps the resume value, sets the sign bit
 * of label so that checkPendingOrder reuses this object, and calls it again.
 */
package app.api;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import app.result.KotlinResult;

public final class CheckPendingOrderContinuation extends ContinuationImpl {
    public Object result;
    public final UserRepository service;
    public String token;
    public int label;

    public CheckPendingOrderContinuation(UserRepository apiService, ContinuationImpl continuation) {
        super(continuation);
        this.service = apiService;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        Object pendingOrder = this.service.checkPendingOrder(0, null, this);
        // The suspension marker is returned bare so the whole caller chain suspends as well. Any
        // other value is wrapped in KotlinResult.
        return pendingOrder == CoroutineSingletons.COROUTINE_SUSPENDED ? pendingOrder : new KotlinResult(pendingOrder);
    }
}
