package app.api;

import I2.W6;

import app.cache.HttpRequests;

import kotlin.Unit;

import org.json.JSONObject;

/**
 * Suspend body that posts a session id as JSON to remove that active session.
 */
public final class RemoveSessionRequest extends s4.i_2 implements z4.p_2 {

    public final String $sessionId;
    public final String $token;

    public RemoveSessionRequest(String token, String sessionId, q4.d_2 completion) {
        super(2, completion);
        this.$token = token;
        this.$sessionId = sessionId;
    }

    @Override
    public final q4.d_2 create(Object value, q4.d_2 completion) {
        return new RemoveSessionRequest(this.$token, this.$sessionId, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((RemoveSessionRequest) create((I4.x_2) scope, (q4.d_2) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        try {
            W6.a(result);
            // No status list is passed, only the failure message that device removal also uses.
            Object response = HttpRequests.requestWithOptions(HttpRequests.buildDomainUrls("/api/v1/user/removeActiveSession"), HttpRequests.bearerList(this.$token), "POST", null, "application/json", null, new JSONObject().put("id", this.$sessionId).toString(), null, null, "Failed to delete session/device", 3368);
            if (!(response instanceof m4.e_2)) {
                // The body is discarded. Any result that is not an m4.e_2 becomes TRUE.
                response = Boolean.TRUE;
            }
            return new m4.f_2(response);
        } catch (Throwable thrown) {
            // A checked JSONException from building the body is rethrown unchanged.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows a checked exception (such as JSONException) without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
