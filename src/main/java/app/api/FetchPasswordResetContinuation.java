package app.api;

/**
 * Resuming re-enters fetchPasswordReset with this object. The sign bit of label is set first.
 */
public final class FetchPasswordResetContinuation extends s4.c_2 {
    public Object result;
    public final UserRepository service;
    public int label;

    public FetchPasswordResetContinuation(UserRepository apiService, s4.c_2 continuation) {
        super(continuation);
        this.service = apiService;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        Object fetchPasswordReset = this.service.fetchPasswordReset(null, null, this);
        // The suspension marker passes through as is. Any other result is wrapped.
        return fetchPasswordReset == r4.a_2.COROUTINE_SUSPENDED ? fetchPasswordReset : new m4.f_2(fetchPasswordReset);
    }
}
