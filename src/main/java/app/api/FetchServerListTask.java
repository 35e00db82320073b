/*
 * Coroutine body that fetches the server list for a bearer token from "/api/v1/user/server/list"
 * across HttpRequests' domains and wraps the outcome in a KotlinResult. It differs from
 * FetchConnectableServersTask only in path and error message. create and invoke copy the token
 * into a fresh instance and run it once.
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

import org.json.JSONArray;
import app.result.KotlinResult;

public final class FetchServerListTask extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super JSONArray>, Object> {
    public final String accessToken;

    public FetchServerListTask(String str, Continuation continuation) {
        super(2, continuation);
        this.accessToken = str;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Continuation create(Object obj, Continuation<?> continuation) {
        return new FetchServerListTask(this.accessToken, continuation);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(CoroutineScope coroutineScope, Continuation<? super JSONArray> continuation) {
        return ((FetchServerListTask) create(coroutineScope, continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        // Rethrows only if the coroutine was resumed with a Result.Failure.
        ResultKt.throwOnFailure(obj);
        // Success and failure alike are wrapped without checking, which leaves callers to tell
        // them apart.
        Object jsonArray$default = HttpRequests.getJsonArray$default(HttpRequests.buildDomainUrls("/api/v1/user/server/list"), HttpRequests.bearerList(this.accessToken), null, null, "Failed to fetch server list", null, 45052);
        return new KotlinResult(jsonArray$default);
    }
}
