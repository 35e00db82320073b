/*
 * Coroutine body that reads the ticket list as a JSON array from the ticket fetch path on every
 * domain URL from HttpRequests, authorized by a bearer token. create and invoke copy the token
 * into a fresh instance and run it with Unit.
 */
package app.api;


import app.cache.HttpRequests;

import kotlin.Unit;
import app.result.KotlinResult;
import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class FetchTicketRequest extends SuspendLambda implements Function2<Object, Object, Object> {

    public final String $token;

    public FetchTicketRequest(String token, Continuation completion) {
        super(2, completion);
        this.$token = token;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new FetchTicketRequest(this.$token, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((FetchTicketRequest) create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // A failed resume value is thrown, so nothing is fetched for it.
        ResultKt.throwOnFailure(result);
        // Apart from the URLs and the bearer header, every optional argument is null, including
        // the status set, parser and failure message. The result is wrapped as is.
        Object response = HttpRequests.getJsonArray$default(HttpRequests.buildDomainUrls("/api/v1/user/ticket/fetch"), HttpRequests.bearerList(this.$token), null, null, null, null, 49148);
        return new KotlinResult(response);
    }
}
