package app.api;

import app.model.CachedResource;

/**
 * Resuming re-enters fetchPaymentMethods with this object as its continuation.
 */
public final class FetchPaymentMethodsContinuation extends s4.c_2 {
    public CachedResource client;
    public Object result;
    public final UserRepository service;
    public int label;

    public FetchPaymentMethodsContinuation(UserRepository apiService, s4.c_2 continuation) {
        super(continuation);
        this.service = apiService;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        // Unlike its siblings, this returns the result as is, with no suspension check or
        // wrapping.
        return this.service.fetchPaymentMethods(this);
    }
}
