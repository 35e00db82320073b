package app.api;

/**
 * Resuming re-enters loginWithPassword on service2 with this object. The sign bit of label is set
 * first.
 */
public final class LoginWithPasswordContinuation extends s4.c_2 {
    public int label;
    public UserRepository service;
    public final UserRepository service2;
    public Object result;

    public LoginWithPasswordContinuation(UserRepository apiService, s4.c_2 continuation) {
        super(continuation);
        this.service2 = apiService;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        Object loginResult = this.service2.loginWithPassword(null, null, null, null, this);
        // The suspension marker is returned as is. Other results are wrapped.
        return loginResult == r4.a_2.COROUTINE_SUSPENDED ? loginResult : new m4.f_2(loginResult);
    }
}
