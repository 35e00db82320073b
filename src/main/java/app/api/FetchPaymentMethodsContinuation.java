package app.api;

import app.model.CachedResource;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Resume object for UserRepository.getPaymentMethods. Unlike the neighbouring continuations, it
 * returns whatever getPaymentMethods gives back, suspension marker or value, without wrapping it
 * in KotlinResult.
 */
public final class FetchPaymentMethodsContinuation extends ContinuationImpl {
    public CachedResource client;
    public Object result;
    public final UserRepository service;
    public int label;

    public FetchPaymentMethodsContinuation(UserRepository apiService, ContinuationImpl continuation) {
        super(continuation);
        this.service = apiService;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The sign bit signals getPaymentMethods to reuse this object on re-entry.
        this.label |= Integer.MIN_VALUE;
        return this.service.getPaymentMethods(this);
    }
}
