package app.api;

/**
 * Resuming re-enters fetchAppVersion with this object. The sign bit of label is set first.
 */
public final class FetchAppVersionContinuation extends s4.c_2 {
    public Object result;
    public final UserRepository service;
    public int label;

    public FetchAppVersionContinuation(UserRepository apiService, s4.c_2 continuation) {
        super(continuation);
        this.service = apiService;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        Object fetchAppVersion = this.service.fetchAppVersion(null, null, null, null, null, null, null, null, this);
        // The suspension marker passes through as is. Any other result is wrapped.
        return fetchAppVersion == r4.a_2.COROUTINE_SUSPENDED ? fetchAppVersion : new m4.f_2(fetchAppVersion);
    }
}
