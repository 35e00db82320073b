package app.api;

/**
 * Resuming re-enters fetchTicketList with this object as its continuation.
 */
public final class FetchTicketListContinuation extends s4.c_2 {
    public Object result;
    public final UserRepository service;
    public int label;

    public FetchTicketListContinuation(UserRepository apiService, s4.c_2 continuation) {
        super(continuation);
        this.service = apiService;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        Object fetchTicketList = this.service.fetchTicketList(null, this);
        // The suspension marker is returned unwrapped. Other results are wrapped.
        return fetchTicketList == r4.a_2.COROUTINE_SUSPENDED ? fetchTicketList : new m4.f_2(fetchTicketList);
    }
}
