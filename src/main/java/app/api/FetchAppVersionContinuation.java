/*
 * Resume object for UserRepository.fetchAppVersion. It stores the value it was resumed with and
 * flags itself by setting the sign bit of label, then calls fetchAppVersion again.
 */
package app.api;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import app.result.KotlinResult;

public final class FetchAppVersionContinuation extends ContinuationImpl {
    public Object result;
    public final UserRepository service;
    public int label;

    public FetchAppVersionContinuation(UserRepository apiService, ContinuationImpl continuation) {
        super(continuation);
        this.service = apiService;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The sign bit lets fetchAppVersion recognize and reuse this object instead of building a
        // new continuation.
        this.label |= Integer.MIN_VALUE;
        Object fetchAppVersion = this.service.fetchAppVersion(null, null, null, 0L, null, null, null, null, this);
        // The suspension marker passes through bare; any finished value is wrapped in
        // KotlinResult.
        return fetchAppVersion == CoroutineSingletons.COROUTINE_SUSPENDED ? fetchAppVersion : new KotlinResult(fetchAppVersion);
    }
}
