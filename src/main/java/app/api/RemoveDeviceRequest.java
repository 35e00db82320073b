/*
 * Coroutine body that deletes a device by sending DELETE to the device-remove path, with the id in
 * the query string and a bearer token. create and invoke copy the id and token into a fresh
 * instance and run it with Unit. A Result.Failure passes through unchanged, and any other outcome
 * is reported as TRUE inside KotlinResult.
 */
package app.api;


import app.cache.HttpRequests;

import kotlin.Unit;
import app.result.KotlinResult;
import kotlin.Pair;
import kotlin.Result;
import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class RemoveDeviceRequest extends SuspendLambda implements Function2<Object, Object, Object> {

    public final String $deviceId;
    public final String $token;

    public RemoveDeviceRequest(String deviceId, String token, Continuation completion) {
        super(2, completion);
        this.$deviceId = deviceId;
        this.$token = token;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new RemoveDeviceRequest(this.$deviceId, this.$token, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((RemoveDeviceRequest) create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // A failed resume value is thrown here, before the DELETE is sent.
        ResultKt.throwOnFailure(result);
        // joinQuery's output is appended after "?" to the path before buildDomainUrls adds the
        // domains. No body, content type, status set or parser is passed. The failure text is the
        // same one RemoveSessionRequest uses.
        Object response = HttpRequests.requestWithOptions$default(HttpRequests.buildDomainUrls("/api/v1/user/device/remove?" + HttpRequests.joinQuery(new Pair("id", this.$deviceId))), HttpRequests.bearerList(this.$token), "DELETE", null, null, null, null, null, null, "Failed to delete session/device", 3896);
        if (!(response instanceof Result.Failure)) {
            // Any result that is not a Result.Failure becomes TRUE. The response body is never read.
            response = Boolean.TRUE;
        }
        return new KotlinResult(response);
    }
}
