/*
 * Resume object for UserRepository.loginWithEmailCode. It records the resume value, flags itself
 * through the sign bit of label and calls loginWithEmailCode again with itself.
 */
package app.api;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import app.result.KotlinResult;

public final class LoginWithEmailCodeContinuation extends ContinuationImpl {
    public int label;
    public UserRepository service;
    /**
     * The final repository fixed at construction; this one receives the re-entry call.
     */
    public final UserRepository service2;
    public Object result;

    public LoginWithEmailCodeContinuation(UserRepository apiService, ContinuationImpl continuation) {
        super(continuation);
        this.service2 = apiService;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        Object loginResult = this.service2.loginWithEmailCode(null, null, null, null, this);
        // The suspension marker is returned unchanged; any other answer is wrapped in
        // KotlinResult.
        return loginResult == CoroutineSingletons.COROUTINE_SUSPENDED ? loginResult : new KotlinResult(loginResult);
    }
}
