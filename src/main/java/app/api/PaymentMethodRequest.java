package app.api;

import I2.W6;

import app.cache.HttpRequests;

import kotlin.Unit;

/**
 * Suspend body that GETs the available payment methods as a JSON array for the token holder.
 */
public final class PaymentMethodRequest extends s4.i_2 implements z4.p_2 {

    public final String $token;

    public PaymentMethodRequest(String token, q4.d_2 completion) {
        super(2, completion);
        this.$token = token;
    }

    @Override
    public final q4.d_2 create(Object value, q4.d_2 completion) {
        return new PaymentMethodRequest(this.$token, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((PaymentMethodRequest) create((I4.x_2) scope, (q4.d_2) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        W6.a(result);
        // Only 401 and 403 are passed as statuses here, not the 400 and 422 used by the POST
        // requests.
        Object response = HttpRequests.getJsonArray(HttpRequests.buildDomainUrls("/api/v1/user/order/getPaymentMethod"), HttpRequests.bearerList(this.$token), n4.i_2.l(new Integer[]{401, 403}), new I4.u_2(15), null, null, 46076);
        return new m4.f_2(response);
    }
}
