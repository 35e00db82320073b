/*
 * Coroutine body that fetches the user's profile from "/api/v1/user/info" with a bearer token,
 * applies it through AppUtils.applyUserProfile and yields the profile wrapped in a KotlinResult. A
 * failure at any step, whether the request, a missing "data" object or the profile step, ends up
 * as a failure inside the KotlinResult rather than a thrown exception. create and invoke copy the
 * token into a fresh instance and run it once.
 */
package app.api;

import app.cache.HttpRequests;
import app.functions.AppUtils;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

import org.json.JSONObject;
import app.result.KotlinResult;

public final class FetchUserInfoTask extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super JSONObject>, Object> {

    public final String tokenString;

    public FetchUserInfoTask(String str, Continuation continuation) {
        super(2, continuation);
        this.tokenString = str;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Continuation create(Object obj, Continuation<?> continuation) {
        return new FetchUserInfoTask(this.tokenString, continuation);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(CoroutineScope coroutineScope, Continuation<? super JSONObject> continuation) {
        return ((FetchUserInfoTask) create(coroutineScope, continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        Object requestDefaults$default = HttpRequests.requestDefaults$default(HttpRequests.buildDomainUrls("/api/v1/user/info"), HttpRequests.bearerList(this.tokenString), null, null, null, null, "Network Error: All domains failed", 4092);
        Object objResult = requestDefaults$default;
        // Only a successful response is parsed and applied; a failure skips applyUserProfile
        // entirely.
        if (!(requestDefaults$default instanceof Result.Failure)) {
            try {
                JSONObject jSONObjectOptJSONObject = ((JSONObject) requestDefaults$default).optJSONObject("data");
                if (jSONObjectOptJSONObject == null) {
                    // Thrown only to be caught below, which turns a response without "data" into a
                    // failure carrying this message.
                    throw new Exception("Invalid user data");
                }
                // Runs before the result is set, so a throw here also yields a failure even though
                // the response itself was valid.
                AppUtils.INSTANCE.applyUserProfile(jSONObjectOptJSONObject, this.tokenString);
                objResult = jSONObjectOptJSONObject;
            } catch (Throwable th2) {
                objResult = ResultKt.createFailure(th2);
            }
        }
        return new KotlinResult(objResult);
    }
}
