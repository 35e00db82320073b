/*
 * Coroutine body that fetches plans as a JSON array from a caller-supplied path on every domain
 * URL built by HttpRequests, with a bearer token, and wraps the outcome in KotlinResult. create
 * and invoke copy the path and token into a fresh instance bound to the new completion and start
 * it with Unit.
 */
package app.api;


import app.cache.ExtractDataArrayFunction;
import app.cache.HttpRequests;

import kotlin.Unit;
import app.result.KotlinResult;
import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class FetchPlansRequest extends SuspendLambda implements Function2<Object, Object, Object> {

    /**
     * Path appended to each domain; it is passed to buildDomainUrls untouched, with no prefix or
     * validation here.
     */
    public final String $path;
    public final String $token;

    public FetchPlansRequest(String path, String token, Continuation completion) {
        super(2, completion);
        this.$path = path;
        this.$token = token;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new FetchPlansRequest(this.$path, this.$token, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((FetchPlansRequest) create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // A failed resume value is thrown before any request is made.
        ResultKt.throwOnFailure(result);
        // The path is used exactly as given. ExtractDataArrayFunction.INSTANCE is passed together with
        // the failure message for when all endpoints fail.
        Object response = HttpRequests.getJsonArray$default(HttpRequests.buildDomainUrls(this.$path), HttpRequests.bearerList(this.$token), null, null, "Failed to fetch plans: All endpoints failed", ExtractDataArrayFunction.INSTANCE, 20476);
        // The outcome, success or failure, is wrapped without being inspected.
        return new KotlinResult(response);
    }
}
