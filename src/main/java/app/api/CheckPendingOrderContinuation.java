package app.api;

/**
 * Resuming re-enters checkPendingOrder with this object. The sign bit of label is set first.
 */
public final class CheckPendingOrderContinuation extends s4.c_2 {
    public Object result;
    public final UserRepository service;
    public String token;
    public int label;

    public CheckPendingOrderContinuation(UserRepository apiService, s4.c_2 continuation) {
        super(continuation);
        this.service = apiService;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        Object pendingOrder = this.service.checkPendingOrder(0, null, this);
        // The suspension marker is returned unwrapped. Other results are wrapped.
        return pendingOrder == r4.a_2.COROUTINE_SUSPENDED ? pendingOrder : new m4.f_2(pendingOrder);
    }
}
