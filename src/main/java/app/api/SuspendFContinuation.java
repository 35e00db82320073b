/*
 * Resume point for UserRepository.registerAndLogin, the same target as SaveSettingsContinuation,
 * but with no fields of its own beyond result and label.
 */
package app.api;

import kotlin.Result;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import app.result.KotlinResult;

public final class SuspendFContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final UserRepository service;

    public SuspendFContinuation(UserRepository userRepository, ContinuationImpl continuation) {
        super(continuation);
        this.service = userRepository;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        // Only this continuation carries state; every other argument is null or false.
        Object registerWithEmailCode = this.service.registerAndLogin(null, null, null, null, false, null, null, this);
        // A finished result is wrapped in a KotlinResult, while COROUTINE_SUSPENDED is returned
        // unwrapped.
        return registerWithEmailCode == CoroutineSingletons.COROUTINE_SUSPENDED ? registerWithEmailCode : new KotlinResult(registerWithEmailCode);
    }
}
