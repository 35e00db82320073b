package app.api;

/**
 * Resuming re-enters fetchUserOrders with this object as its continuation.
 */
public final class FetchUserOrdersContinuation extends s4.c_2 {
    public Object result;
    public final UserRepository service;
    public int state;

    public FetchUserOrdersContinuation(UserRepository apiService, s4.c_2 continuation) {
        super(continuation);
        this.service = apiService;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.state |= Integer.MIN_VALUE;
        Object fetchUserOrders = this.service.fetchUserOrders(this);
        // The suspension marker is returned unwrapped. Other results are wrapped.
        return fetchUserOrders == r4.a_2.COROUTINE_SUSPENDED ? fetchUserOrders : new m4.f_2(fetchUserOrders);
    }
}
