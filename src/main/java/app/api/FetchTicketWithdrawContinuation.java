package app.api;

/**
 * Resuming re-enters fetchTicketWithdraw with this object. The sign bit of state is set first.
 */
public final class FetchTicketWithdrawContinuation extends s4.c_2 {
    public Object result;
    public final UserRepository service;
    public int state;

    public FetchTicketWithdrawContinuation(UserRepository apiService, s4.c_2 continuation) {
        super(continuation);
        this.service = apiService;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.state |= Integer.MIN_VALUE;
        Object fetchTicketWithdraw = this.service.fetchTicketWithdraw(0, null, this);
        // The suspension marker passes through as is. Any other result is wrapped.
        return fetchTicketWithdraw == r4.a_2.COROUTINE_SUSPENDED ? fetchTicketWithdraw : new m4.f_2(fetchTicketWithdraw);
    }
}
