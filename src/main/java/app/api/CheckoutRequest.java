package app.api;

import I2.W6;

import app.cache.HttpRequests;
import app.cache.TextResponse;

import kotlin.Unit;

/**
 * Suspend body that posts a checkout for a trade number and payment method as a form-encoded body.
 */
public final class CheckoutRequest extends s4.i_2 implements z4.p_2 {

    public final int $method;
    public final String $token;
    public final String $tradeNo;

    public CheckoutRequest(int method, String token, String tradeNo, q4.d_2 completion) {
        super(2, completion);
        this.$token = token;
        this.$tradeNo = tradeNo;
        this.$method = method;
    }

    @Override
    public final q4.d_2 create(Object value, q4.d_2 completion) {
        return new CheckoutRequest(this.$method, this.$token, this.$tradeNo, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((CheckoutRequest) create((I4.x_2) scope, (q4.d_2) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        W6.a(result);
        // The method is set to POST explicitly. The 400, 401, 403 and 422 statuses are passed
        // along with the call.
        Object response = HttpRequests.requestWithOptions(HttpRequests.buildDomainUrls("/api/v1/user/order/checkout"), HttpRequests.bearerList(this.$token), "POST", null, "application/x-www-form-urlencoded", null, HttpRequests.joinQuery(new m4.d_2("trade_no", this.$tradeNo), new m4.d_2("method", new Integer(this.$method))), n4.i_2.l(new Integer[]{400, 401, 403, 422}), new I4.u_2(13), null, 4584);
        if (!(response instanceof m4.e_2)) {
            // Any result that is not an m4.e_2 is cast to TextResponse and reduced to its body
            // string.
            response = ((TextResponse) response).body;
        }
        return new m4.f_2(response);
    }
}
