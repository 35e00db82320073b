package app.api;

import I2.W6;

import app.cache.HttpRequests;

import kotlin.Unit;

import org.json.JSONObject;

/**
 * Suspend body that posts the old and new passwords as JSON, authorized by the bearer token.
 */
public final class ChangePasswordRequest extends s4.i_2 implements z4.p_2 {

    public final String $newPassword;
    public final String $oldPassword;
    public final String $token;

    public ChangePasswordRequest(String token, String oldPassword, String newPassword, q4.d_2 completion) {
        super(2, completion);
        this.$token = token;
        this.$oldPassword = oldPassword;
        this.$newPassword = newPassword;
    }

    @Override
    public final q4.d_2 create(Object value, q4.d_2 completion) {
        return new ChangePasswordRequest(this.$token, this.$oldPassword, this.$newPassword, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((ChangePasswordRequest) create((I4.x_2) scope, (q4.d_2) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        try {
            W6.a(result);
            // Unlike most requests here, this one passes its own failure message for the case
            // where every domain fails.
            Object response = HttpRequests.requestWithOptions(HttpRequests.buildDomainUrls("/api/v1/user/changePassword"), HttpRequests.bearerList(this.$token), "POST", null, "application/json", null, new JSONObject().put("old_password", this.$oldPassword).put("new_password", this.$newPassword).toString(), n4.i_2.l(new Integer[]{400, 401, 403, 422}), new I4.u_2(20), "Network Error: All domains failed", 488);
            if (!(response instanceof m4.e_2)) {
                // Success carries no data, so any result that is not an m4.e_2 becomes Unit.
                response = Unit.INSTANCE;
            }
            return new m4.f_2(response);
        } catch (Throwable thrown) {
            // A checked JSONException from put is rethrown unchanged, without a throws clause.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows a checked exception (such as JSONException) without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
