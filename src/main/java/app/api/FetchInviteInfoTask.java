/*
 * Coroutine body that fetches invite information for a bearer token from
 * "/api/v1/user/invite/fetch" and yields the response's "data" object, wrapped in a KotlinResult.
 * create and invoke copy the token into a fresh instance and run it once.
 */
package app.api;

import app.cache.HttpRequests;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

import org.json.JSONObject;
import app.result.KotlinResult;

public final class FetchInviteInfoTask extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super JSONObject>, Object> {
    public final String accessToken;

    public FetchInviteInfoTask(String str, Continuation continuation) {
        super(2, continuation);
        this.accessToken = str;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Continuation create(Object obj, Continuation<?> continuation) {
        return new FetchInviteInfoTask(this.accessToken, continuation);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(CoroutineScope coroutineScope, Continuation<? super JSONObject> continuation) {
        return ((FetchInviteInfoTask) create(coroutineScope, continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        Object requestDefaults$default = HttpRequests.requestDefaults$default(HttpRequests.buildDomainUrls("/api/v1/user/invite/fetch"), HttpRequests.bearerList(this.accessToken), null, null, null, null, "Failed to fetch invite info", 4092);
        Object objOptJSONObject = requestDefaults$default;
        // Failures pass through unchanged; only a success is unpacked.
        if (!(requestDefaults$default instanceof Result.Failure)) {
            JSONObject jSONObjectOptJSONObject = ((JSONObject) requestDefaults$default).optJSONObject("data");
            objOptJSONObject = jSONObjectOptJSONObject;
            // A success without a "data" object yields an empty JSONObject rather than null, so
            // callers can read it without a null check. For example, {"status":"ok"} gives {}.
            if (jSONObjectOptJSONObject == null) {
                objOptJSONObject = new JSONObject();
            }
        }
        return new KotlinResult(objOptJSONObject);
    }
}
