/*
 * Coroutine body that ends an active session. It posts a JSON object holding the session id, with
 * a bearer token, to the remove-active-session path on every domain URL from HttpRequests. create
 * and invoke copy the token and id into a fresh instance and run it with Unit. Any result that is
 * not a Result.Failure is reported as TRUE in KotlinResult.
 */
package app.api;


import app.cache.HttpRequests;

import kotlin.Unit;

import org.json.JSONObject;
import app.result.KotlinResult;
import kotlin.Result;
import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class RemoveSessionRequest extends SuspendLambda implements Function2<Object, Object, Object> {

    /**
     * Id of the session to end; the JSON body sends it under the key id.
     */
    public final String $sessionId;
    public final String $token;

    public RemoveSessionRequest(String token, String sessionId, Continuation completion) {
        super(2, completion);
        this.$token = token;
        this.$sessionId = sessionId;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new RemoveSessionRequest(this.$token, this.$sessionId, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((RemoveSessionRequest) create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        try {
            // A failed resume value is thrown and then rethrown by the catch below.
            ResultKt.throwOnFailure(result);
            // JSONObject.put drops a key whose value is null, so a null sessionId sends the body
            // {} rather than an id field. No status set or parser is given, only the failure text
            // shared with RemoveDeviceRequest.
            Object response = HttpRequests.requestWithOptions$default(HttpRequests.buildDomainUrls("/api/v1/user/removeActiveSession"), HttpRequests.bearerList(this.$token), "POST", null, "application/json", null, new JSONObject().put("id", this.$sessionId).toString(), null, null, "Failed to delete session/device", 3368);
            if (!(response instanceof Result.Failure)) {
                // The body is discarded. Any result that is not a Result.Failure becomes TRUE.
                response = Boolean.TRUE;
            }
            return new KotlinResult(response);
        } catch (Throwable thrown) {
            // Any throwable leaves through sneakyThrow with its original type.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows a checked exception (such as JSONException) without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
