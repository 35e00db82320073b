/*
 * Coroutine body that requests a caller-given path from each domain HttpRequests builds, with an
 * optional bearer token, and yields the response's "data" object or, if there is none, the whole
 * response. The result, or the request's failure, is wrapped in a KotlinResult. create and invoke
 * copy the two captured strings into a fresh instance and run it once.
 */
package app.api;

import app.cache.HttpRequests;

import java.util.List;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

import org.json.JSONObject;
import app.result.KotlinResult;

public final class FetchDataWithFallbackDomains extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super JSONObject>, Object> {

    /**
     * Path handed to HttpRequests.buildDomainUrls.
     */
    public final String list;

    /**
     * May be null; the request is then sent with an empty bearer list.
     */
    public final String tokenString;

    public FetchDataWithFallbackDomains(String str, String str2, Continuation continuation) {
        super(2, continuation);
        this.list = str;
        this.tokenString = str2;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Continuation create(Object obj, Continuation<?> continuation) {
        return new FetchDataWithFallbackDomains(this.list, this.tokenString, continuation);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(CoroutineScope coroutineScope, Continuation<? super JSONObject> continuation) {
        return ((FetchDataWithFallbackDomains) create(coroutineScope, continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        List<String> buildDomainUrls = HttpRequests.buildDomainUrls(this.list);
        String str = this.tokenString;
        // A null token becomes an empty list rather than null, so requestDefaults$default always
        // receives a list.
        List<String> listOf = str != null ? HttpRequests.bearerList(str) : null;
        if (listOf == null) {
            listOf = CollectionsKt.emptyList();
        }
        Object requestDefaults$default = HttpRequests.requestDefaults$default(buildDomainUrls, listOf, null, null, null, null, "Network Error: All domains failed", 4092);
        Object jSONObject = requestDefaults$default;
        // A Result.Failure skips parsing and is passed on as is.
        if (!(requestDefaults$default instanceof Result.Failure)) {
            try {
                // The cast to JSONObject sits inside the try, so a non-object success value
                // becomes a failure instead of an exception. For example, {"data":{"id":1}} yields
                // {"id":1}, while {"ok":true} yields itself.
                JSONObject jSONObjectOptJSONObject = ((JSONObject) requestDefaults$default).optJSONObject("data");
                jSONObject = jSONObjectOptJSONObject != null ? jSONObjectOptJSONObject : (JSONObject) requestDefaults$default;
            } catch (Throwable th) {
                jSONObject = ResultKt.createFailure(th);
            }
        }
        return new KotlinResult(jSONObject);
    }
}
