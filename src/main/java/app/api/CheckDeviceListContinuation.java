/*
 * Resume object for UserRepository.getDeviceCount. It stores the resume value, marks itself
 * resumed and calls getDeviceCount again with itself. A value that is not the suspension marker is
 * wrapped in KotlinResult.
 */
package app.api;

import java.io.Serializable;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import app.result.KotlinResult;

public final class CheckDeviceListContinuation extends ContinuationImpl {
    public Object result;
    public final UserRepository service;
    public int label;

    public CheckDeviceListContinuation(UserRepository apiService, ContinuationImpl continuation) {
        super(continuation);
        this.service = apiService;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Kotlin suspend functions test this sign bit to reuse the continuation rather than
        // allocate a new one.
        this.label |= Integer.MIN_VALUE;
        // The cast also holds for COROUTINE_SUSPENDED, because enum constants are Serializable.
        Serializable deviceList = (Serializable) this.service.getDeviceCount(false, this);
        if (deviceList == CoroutineSingletons.COROUTINE_SUSPENDED) {
            return deviceList;
        }
        return new KotlinResult(deviceList);
    }
}
