package app.api;

/**
 * Resuming re-enters fetchTicketSave with this object as its continuation.
 */
public final class FetchTicketSaveContinuation extends s4.c_2 {
    public Object result;
    public final UserRepository service;
    public int state;

    public FetchTicketSaveContinuation(UserRepository apiService, s4.c_2 continuation) {
        super(continuation);
        this.service = apiService;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.state |= Integer.MIN_VALUE;
        Object fetchTicketSave = this.service.fetchTicketSave(0, null, null, this);
        // The suspension marker is returned unwrapped. Other results are wrapped.
        return fetchTicketSave == r4.a_2.COROUTINE_SUSPENDED ? fetchTicketSave : new m4.f_2(fetchTicketSave);
    }
}
