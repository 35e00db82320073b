/*
 * Coroutine body that creates an order for a plan and period by posting a form-encoded body, with
 * a bearer token, to the order save path on every domain URL from HttpRequests. create and invoke
 * copy the captured values into a fresh instance and run it with Unit. A successful JSON reply is
 * reduced to its trade number, and a Result.Failure passes through unchanged. Either outcome is
 * wrapped in KotlinResult.
 */
package app.api;


import app.cache.HttpRequests;

import kotlin.Unit;

import org.json.JSONObject;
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

public final class SavePlanRequest extends SuspendLambda implements Function2<Object, Object, Object> {

    public final String $period;
    /**
     * Plan id; it is boxed and sent as the plan_id form field.
     */
    public final int $planId;
    public final String $token;

    public SavePlanRequest(int planId, String token, String period, Continuation completion) {
        super(2, completion);
        this.$token = token;
        this.$planId = planId;
        this.$period = period;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new SavePlanRequest(this.$planId, this.$token, this.$period, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((SavePlanRequest) create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Declared as Object because it holds either a trade-number String or the Result.Failure.
        Object tradeNo;
        // A failed resume value is thrown before the order is saved.
        ResultKt.throwOnFailure(result);
        // joinQuery builds the form body from plan_id and period. Statuses 400, 401, 403 and 422
        // go to the request with ResponseParser(14).
        Object response = HttpRequests.requestDefaults$default(HttpRequests.buildDomainUrls("/api/v1/user/order/save"), HttpRequests.bearerList(this.$token), "application/x-www-form-urlencoded", HttpRequests.joinQuery(new Pair("plan_id", new Integer(this.$planId)), new Pair("period", this.$period)), SetsKt.setOf(new Integer[]{400, 401, 403, 422}), new ResponseParser(14), null, 4584);
        if (!(response instanceof Result.Failure)) {
            // Any result that is not a Result.Failure is cast to JSONObject. Any other type throws
            // ClassCastException here.
            JSONObject json = (JSONObject) response;
            Object data = json.opt("data");
            // The trade number may be the data itself, nested in data, or at the top level
            if (data instanceof String) {
                tradeNo = (String) data;
            } else if (data instanceof JSONObject) {
                tradeNo = ((JSONObject) data).optString("trade_no");
            } else {
                tradeNo = json.optString("trade_no");
            }
        } else {
            // An Result.Failure result is returned unchanged instead of a trade number.
            tradeNo = response;
        }
        return new KotlinResult(tradeNo);
    }
}
