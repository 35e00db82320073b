package app.api;

import I2.W6;

import app.cache.HttpRequests;

import kotlin.Unit;

/**
 * Suspend body that GETs plans from a caller-chosen path, authorized by the bearer token.
 */
public final class FetchPlansRequest extends s4.i_2 implements z4.p_2 {

    public final String $path;
    public final String $token;

    public FetchPlansRequest(String path, String token, q4.d_2 completion) {
        super(2, completion);
        this.$path = path;
        this.$token = token;
    }

    @Override
    public final q4.d_2 create(Object value, q4.d_2 completion) {
        return new FetchPlansRequest(this.$path, this.$token, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((FetchPlansRequest) create((I4.x_2) scope, (q4.d_2) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        W6.a(result);
        // The path is used exactly as given. PlanArrayExtractor.INSTANCE is passed together with
        // the failure message for when all endpoints fail.
        Object response = HttpRequests.getJsonArray(HttpRequests.buildDomainUrls(this.$path), HttpRequests.bearerList(this.$token), null, null, "Failed to fetch plans: All endpoints failed", PlanArrayExtractor.INSTANCE, 20476);
        return new m4.f_2(response);
    }
}
