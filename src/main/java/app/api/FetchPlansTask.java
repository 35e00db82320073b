/*
 * Coroutine body that fetches the plan list from "/api/v1/guest/plan/fetch" without any bearer
 * token and wraps the outcome in a KotlinResult. create always builds the copy with arity 2, which
 * matches the two arguments of Function2.invoke, and invoke runs that copy once.
 */
package app.api;

import app.cache.ExtractDataArrayFunction;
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

public final class FetchPlansTask extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super JSONObject>, Object> {
    /**
     * The arity argument is passed straight to SuspendLambda; create always supplies 2.
     */
    public FetchPlansTask(int arity, Continuation continuation) {
        super(arity, continuation);
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Continuation create(Object obj, Continuation<?> continuation) {
        return new FetchPlansTask(2, continuation);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(CoroutineScope coroutineScope, Continuation<? super JSONObject> continuation) {
        return ((FetchPlansTask) create(coroutineScope, continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        // The token list is null here. ExtractDataArrayFunction.INSTANCE is supplied where the
        // other array fetches in this package pass null, and the outcome is wrapped without
        // checking.
        Object jsonArray$default = HttpRequests.getJsonArray$default(HttpRequests.buildDomainUrls("/api/v1/guest/plan/fetch"), null, null, null, "Failed to fetch plans: All endpoints failed", ExtractDataArrayFunction.INSTANCE, 20478);
        return new KotlinResult(jsonArray$default);
    }
}
