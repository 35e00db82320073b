package app.api;

/**
 * Resuming re-enters fetchOrderStatus with this object as its continuation.
 */
public final class FetchOrderStatusContinuation extends s4.c_2 {
    public Object result;
    public final UserRepository service;
    public int label;

    public FetchOrderStatusContinuation(UserRepository apiService, s4.c_2 continuation) {
        super(continuation);
        this.service = apiService;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        Object fetchOrderStatus = this.service.fetchOrderStatus(null, null, this);
        // The suspension marker is returned unwrapped. Other results are wrapped.
        return fetchOrderStatus == r4.a_2.COROUTINE_SUSPENDED ? fetchOrderStatus : new m4.f_2(fetchOrderStatus);
    }
}
