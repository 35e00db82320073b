/*
 * Resume object for UserRepository.checkSessionAndRun. It records the resume value and sets the
 * sign bit of label, then calls checkSessionAndRun again through service2. A result equal to
 * r4.a_2.COROUTINE_SUSPENDED is passed back as is, and any other result is wrapped in m4.f_2.
 */
package app.api;

public final class CheckSessionAndRunContinuation extends s4.c_2 {
    public int label;
    public String path;
    public UserRepository service;
    public String token;
    public final UserRepository service2;
    public Object result;

    public CheckSessionAndRunContinuation(UserRepository apiService, s4.c_2 continuation) {
        super(continuation);
        // Only service2 is assigned at construction, and it is the repository that invokeSuspend
        // calls.
        this.service2 = apiService;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        Object runResult = this.service2.checkSessionAndRun(null, null, this);
        return runResult == r4.a_2.COROUTINE_SUSPENDED ? runResult : new m4.f_2(runResult);
    }
}
