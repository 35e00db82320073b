/*
 * Coroutine body that sends an old and a new password, authorized by a bearer token, to the
 * change-password path on every domain URL that HttpRequests builds. create copies the three
 * captured strings into a fresh instance bound to the new completion, and invoke starts that copy
 * by passing Unit to invokeSuspend. The request outcome is either kept as a Result.Failure or
 * collapsed to Unit, then wrapped in KotlinResult.
 */
package app.api;


import app.cache.HttpRequests;

import kotlin.Unit;

import org.json.JSONObject;
import app.result.KotlinResult;
import async.ResponseParser;
import kotlin.Result;
import kotlin.ResultKt;
import kotlin.collections.SetsKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class ChangePasswordRequest extends SuspendLambda implements Function2<Object, Object, Object> {

    public final String $newPassword;
    public final String $oldPassword;
    public final String $token;

    public ChangePasswordRequest(String token, String oldPassword, String newPassword, Continuation completion) {
        // Arity 2 matches Function2's two arguments, the scope and the completion.
        super(2, completion);
        this.$token = token;
        this.$oldPassword = oldPassword;
        this.$newPassword = newPassword;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        // A new instance per start keeps the label and result of one run from leaking into
        // another.
        return new ChangePasswordRequest(this.$token, this.$oldPassword, this.$newPassword, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((ChangePasswordRequest) create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        try {
            // A failed resume value is thrown here, before any request is sent.
            ResultKt.throwOnFailure(result);
            // The body is a JSON object with keys old_password and new_password. JSONObject.put
            // drops a key whose value is null, so a null password leaves that field out. The set
            // 400, 401, 403 and 422 and ResponseParser(20) go to the request helper with the
            // all-domains failure text.
            Object response = HttpRequests.requestWithOptions$default(HttpRequests.buildDomainUrls("/api/v1/user/changePassword"), HttpRequests.bearerList(this.$token), "POST", null, "application/json", null, new JSONObject().put("old_password", this.$oldPassword).put("new_password", this.$newPassword).toString(), SetsKt.setOf(new Integer[]{400, 401, 403, 422}), new ResponseParser(20), "Network Error: All domains failed", 488);
            if (!(response instanceof Result.Failure)) {
                // Success carries no data, so any result that is not a Result.Failure becomes Unit.
                response = Unit.INSTANCE;
            }
            return new KotlinResult(response);
        } catch (Throwable thrown) {
            // Any throwable, including one from throwOnFailure, leaves through sneakyThrow with
            // its type unchanged.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows a checked exception (such as JSONException) without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
