package app.api;

import I2.W6;

import app.cache.HttpRequests;

import kotlin.Unit;

/**
 * Suspend body that issues a DELETE for one device, with its id in the query string.
 */
public final class RemoveDeviceRequest extends s4.i_2 implements z4.p_2 {

    public final String $deviceId;
    public final String $token;

    public RemoveDeviceRequest(String deviceId, String token, q4.d_2 completion) {
        super(2, completion);
        this.$deviceId = deviceId;
        this.$token = token;
    }

    @Override
    public final q4.d_2 create(Object value, q4.d_2 completion) {
        return new RemoveDeviceRequest(this.$deviceId, this.$token, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((RemoveDeviceRequest) create((I4.x_2) scope, (q4.d_2) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        W6.a(result);
        // The id is joined into the path before buildDomainUrls, because no request body is sent.
        Object response = HttpRequests.requestWithOptions(HttpRequests.buildDomainUrls("/api/v1/user/device/remove?" + HttpRequests.joinQuery(new m4.d_2("id", this.$deviceId))), HttpRequests.bearerList(this.$token), "DELETE", null, null, null, null, null, null, "Failed to delete session/device", 3896);
        if (!(response instanceof m4.e_2)) {
            // Any result that is not an m4.e_2 becomes TRUE. The response body is never read.
            response = Boolean.TRUE;
        }
        return new m4.f_2(response);
    }
}
