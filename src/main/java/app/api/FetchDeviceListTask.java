/*
 * Coroutine body that fetches a JSON array from a caller-given path across HttpRequests' domain
 * list with a bearer token, and wraps the outcome in a KotlinResult. create rebuilds the task from
 * its path and token for the given continuation, and invoke runs that copy once.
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

public final class FetchDeviceListTask extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super JSONArray>, Object> {
    /**
     * Path relative to each domain; the caller chooses the endpoint, and nothing here fixes it.
     */
    public final String urlPath;
    public final String accessToken;

    public FetchDeviceListTask(String str, String str2, Continuation continuation) {
        super(2, continuation);
        this.urlPath = str;
        this.accessToken = str2;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Continuation create(Object obj, Continuation<?> continuation) {
        return new FetchDeviceListTask(this.urlPath, this.accessToken, continuation);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(CoroutineScope coroutineScope, Continuation<? super JSONArray> continuation) {
        return ((FetchDeviceListTask) create(coroutineScope, continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        // The result, success or failure, is wrapped without inspection; the message text is only
        // passed along.
        Object jsonArray$default = HttpRequests.getJsonArray$default(HttpRequests.buildDomainUrls(urlPath), HttpRequests.bearerList(accessToken), null, null, "Failed to fetch device list", null, 44852);
        return new KotlinResult(jsonArray$default);
    }
}
