/*
 * Coroutine body that starts checkout for an order. It posts a form-encoded trade number and
 * payment method, with a bearer token, to the checkout path on each domain URL from HttpRequests.
 * create and invoke copy the captured values into a fresh instance and run it with Unit. A
 * successful response is narrowed to the body string of its TextResponse, and a Result.Failure
 * passes through unchanged. Both outcomes are returned inside KotlinResult.
 */
package app.api;


import app.cache.HttpRequests;
import app.cache.TextResponse;

import kotlin.Unit;
import app.result.KotlinResult;
import async.ResponseParser;
import kotlin.Pair;
import kotlin.Result;
import kotlin.ResultKt;
import kotlin.collections.SetsKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class CheckoutRequest extends SuspendLambda implements Function2<Object, Object, Object> {

    /**
     * Payment method as an int; it is boxed into the form body beside trade_no.
     */
    public final int $method;
    public final String $token;
    public final String $tradeNo;

    public CheckoutRequest(int method, String token, String tradeNo, Continuation completion) {
        super(2, completion);
        this.$token = token;
        this.$tradeNo = tradeNo;
        this.$method = method;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new CheckoutRequest(this.$method, this.$token, this.$tradeNo, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((CheckoutRequest) create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // A failed resume value is thrown here, so no request is sent for it.
        ResultKt.throwOnFailure(result);
        // joinQuery turns the pairs trade_no and method into the form body, the same helper that
        // builds URL query strings in RemoveDeviceRequest. Statuses 400, 401, 403 and 422 are
        // passed as a set with ResponseParser(13).
        Object response = HttpRequests.requestWithOptions$default(HttpRequests.buildDomainUrls("/api/v1/user/order/checkout"), HttpRequests.bearerList(this.$token), "POST", null, "application/x-www-form-urlencoded", null, HttpRequests.joinQuery(new Pair("trade_no", this.$tradeNo), new Pair("method", new Integer(this.$method))), SetsKt.setOf(new Integer[]{400, 401, 403, 422}), new ResponseParser(13), null, 4584);
        if (!(response instanceof Result.Failure)) {
            // Any result that is not a Result.Failure is cast to TextResponse and reduced to its body
            // string.
            response = ((TextResponse) response).body;
        }
        return new KotlinResult(response);
    }
}
