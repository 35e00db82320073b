package app.api;

/**
 * Resuming re-enters fetchTicketDetail with this object. The sign bit of state is set first.
 */
public final class FetchTicketDetailContinuation extends s4.c_2 {
    public int ticketId;
    public Object result;
    public int state;
    public final UserRepository service;

    public FetchTicketDetailContinuation(UserRepository apiService, s4.c_2 continuation) {
        super(continuation);
        this.service = apiService;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.state |= Integer.MIN_VALUE;
        Object fetchTicketDetail = this.service.fetchTicketDetail(0, this);
        // The suspension marker passes through as is. Any other result is wrapped.
        return fetchTicketDetail == r4.a_2.COROUTINE_SUSPENDED ? fetchTicketDetail : new m4.f_2(fetchTicketDetail);
    }
}
