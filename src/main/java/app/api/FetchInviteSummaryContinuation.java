package app.api;

/**
 * Resuming re-enters UserRepository.fetchInviteSummary with this object as its continuation.
 */
public final class FetchInviteSummaryContinuation extends s4.c_2 {
    public int label;
    public Object result;
    public final UserRepository service;

    public FetchInviteSummaryContinuation(UserRepository apiService, s4.c_2 continuation) {
        super(continuation);
        this.service = apiService;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        Object fetchInviteSummary = this.service.fetchInviteSummary(this);
        // The suspension marker is returned unwrapped. Only a completed value is wrapped.
        return fetchInviteSummary == r4.a_2.COROUTINE_SUSPENDED ? fetchInviteSummary : new m4.f_2(fetchInviteSummary);
    }
}
