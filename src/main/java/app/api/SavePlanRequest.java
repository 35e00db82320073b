package app.api;

import I2.W6;

import app.cache.HttpRequests;

import kotlin.Unit;

import org.json.JSONObject;

/**
 * Suspend body that creates an order for a plan and period. It returns the trade number found in
 * the response.
 */
public final class SavePlanRequest extends s4.i_2 implements z4.p_2 {

    public final String $period;
    public final int $planId;
    public final String $token;

    public SavePlanRequest(int planId, String token, String period, q4.d_2 completion) {
        super(2, completion);
        this.$token = token;
        this.$planId = planId;
        this.$period = period;
    }

    @Override
    public final q4.d_2 create(Object value, q4.d_2 completion) {
        return new SavePlanRequest(this.$planId, this.$token, this.$period, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((SavePlanRequest) create((I4.x_2) scope, (q4.d_2) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        Object tradeNo;
        W6.a(result);
        // plan_id and period are sent form-encoded, joined by joinQuery.
        Object response = HttpRequests.requestDefaults(HttpRequests.buildDomainUrls("/api/v1/user/order/save"), HttpRequests.bearerList(this.$token), "application/x-www-form-urlencoded", HttpRequests.joinQuery(new m4.d_2("plan_id", new Integer(this.$planId)), new m4.d_2("period", this.$period)), n4.i_2.l(new Integer[]{400, 401, 403, 422}), new I4.u_2(14), null, 4584);
        if (!(response instanceof m4.e_2)) {
            // Any result that is not an m4.e_2 is cast to JSONObject. Any other type throws
            // ClassCastException here.
            JSONObject json = (JSONObject) response;
            Object data = json.opt("data");
            // The trade number may be the data itself, nested in data, or at the top level
            if (data instanceof String) {
                tradeNo = (String) data;
            } else if (data instanceof JSONObject) {
                // optString yields an empty string, not null, when trade_no is absent.
                tradeNo = ((JSONObject) data).optString("trade_no");
            } else {
                tradeNo = json.optString("trade_no");
            }
        } else {
            // An m4.e_2 result is returned unchanged instead of a trade number.
            tradeNo = response;
        }
        return new m4.f_2(tradeNo);
    }
}
