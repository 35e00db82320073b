/*
 * Resume point for UserRepository.registerAndLogin that records the resume value, calls that
 * method again with itself and wraps a finished result in a KotlinResult.
 */
package app.api;

import java.util.Map;

import kotlin.Result;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import app.result.KotlinResult;

public final class SaveSettingsContinuation extends ContinuationImpl {
    /**
     * These five fields are not set here; they are public for registerAndLogin, which receives
     * this object.
     */
    public UserRepository repository;
    public String email;
    public String password;
    public Map params;
    public String inviteCode;
    public Object result;
    public int label;
    public final UserRepository service2;

    public SaveSettingsContinuation(UserRepository userRepository, ContinuationImpl continuation) {
        super(continuation);
        this.service2 = userRepository;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        // Only this object carries state on re-entry; every other argument is null or false.
        Object objRegisterAndLogin = this.service2.registerAndLogin(null, null, null, null, false, null, null, this);
        // COROUTINE_SUSPENDED passes through unwrapped so the caller suspends as well.
        return objRegisterAndLogin == CoroutineSingletons.COROUTINE_SUSPENDED ? objRegisterAndLogin : new KotlinResult(objRegisterAndLogin);
    }
}
