package app.api;

/**
 * Resuming re-enters fetchOrderById with this object as its continuation.
 */
public final class FetchOrderByIdContinuation extends s4.c_2 {
    public Object result;
    public final UserRepository service;
    public int label;

    public FetchOrderByIdContinuation(UserRepository apiService, s4.c_2 continuation) {
        super(continuation);
        this.service = apiService;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        Object fetchOrderById = this.service.fetchOrderById(0, null, null, this);
        // The suspension marker is returned unwrapped. Other results are wrapped.
        return fetchOrderById == r4.a_2.COROUTINE_SUSPENDED ? fetchOrderById : new m4.f_2(fetchOrderById);
    }
}
