package app.api;

import I2.W6;

import app.cache.HttpRequests;

import kotlin.Unit;

/**
 * Suspend body that GETs the user's ticket list as a JSON array. The request is authorized with
 * the captured bearer token.
 */
public final class FetchTicketRequest extends s4.i_2 implements z4.p_2 {

    public final String $token;

    public FetchTicketRequest(String token, q4.d_2 completion) {
        super(2, completion);
        this.$token = token;
    }

    @Override
    public final q4.d_2 create(Object value, q4.d_2 completion) {
        // Each start builds a fresh instance that carries the same token.
        return new FetchTicketRequest(this.$token, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((FetchTicketRequest) create((I4.x_2) scope, (q4.d_2) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        W6.a(result);
        Object response = HttpRequests.getJsonArray(HttpRequests.buildDomainUrls("/api/v1/user/ticket/fetch"), HttpRequests.bearerList(this.$token), null, null, null, null, 49148);
        return new m4.f_2(response);
    }
}
