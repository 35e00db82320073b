/*
 * Coroutine body that fetches the available payment methods as a JSON array from the order
 * payment-method path on each domain URL from HttpRequests, authorized by a bearer token. create
 * and invoke copy the token into a fresh instance and start it with Unit. The outcome is returned
 * inside KotlinResult.
 */
package app.api;


import app.cache.HttpRequests;

import kotlin.Unit;
import app.result.KotlinResult;
import async.ResponseParser;
import kotlin.ResultKt;
import kotlin.collections.SetsKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class PaymentMethodRequest extends SuspendLambda implements Function2<Object, Object, Object> {

    public final String $token;

    public PaymentMethodRequest(String token, Continuation completion) {
        super(2, completion);
        this.$token = token;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new PaymentMethodRequest(this.$token, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((PaymentMethodRequest) create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // A failed resume value is thrown before any request.
        ResultKt.throwOnFailure(result);
        // Only 401 and 403 are passed as the status set, a narrower set than the 400, 401, 403 and
        // 422 used by the order save and checkout requests, along with ResponseParser(15). No
        // failure message is given.
        Object response = HttpRequests.getJsonArray$default(HttpRequests.buildDomainUrls("/api/v1/user/order/getPaymentMethod"), HttpRequests.bearerList(this.$token), SetsKt.setOf(new Integer[]{401, 403}), new ResponseParser(15), null, null, 46076);
        return new KotlinResult(response);
    }
}
