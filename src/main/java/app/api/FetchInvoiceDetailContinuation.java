/*
 * Resume object for UserRepository.getOrder, the same method FetchOrderByIdContinuation calls
 * again. It saves the resume value, marks itself resumed and re-enters getOrder with itself.
 */
package app.api;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import app.result.KotlinResult;

public final class FetchInvoiceDetailContinuation extends ContinuationImpl {
    public int label;
    public Object result;
    public final UserRepository service;

    public FetchInvoiceDetailContinuation(UserRepository apiService, ContinuationImpl continuation) {
        super(continuation);
        this.service = apiService;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        Object fetchInvoiceDetail = this.service.getOrder(null, this);
        // Comparing against the marker keeps a second suspension from being wrapped; anything else
        // goes into KotlinResult.
        return fetchInvoiceDetail == CoroutineSingletons.COROUTINE_SUSPENDED ? fetchInvoiceDetail : new KotlinResult(fetchInvoiceDetail);
    }
}
