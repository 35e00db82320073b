/*
 * Resume object for UserRepository.fetchRegisterCheck. It keeps the resume value, sets the sign
 * bit of label and re-enters fetchRegisterCheck. It returns r4.a_2.COROUTINE_SUSPENDED as is and
 * wraps other results in m4.f_2.
 */
package app.api;

public final class FetchRegisterCheckContinuation extends s4.c_2 {
    public Object result;
    public final UserRepository service;
    public int label;

    public FetchRegisterCheckContinuation(UserRepository apiService, s4.c_2 continuation) {
        super(continuation);
        this.service = apiService;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        Object fetchRegisterCheck = this.service.fetchRegisterCheck(null, null, this);
        return fetchRegisterCheck == r4.a_2.COROUTINE_SUSPENDED ? fetchRegisterCheck : new m4.f_2(fetchRegisterCheck);
    }
}
