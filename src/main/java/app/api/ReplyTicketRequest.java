package app.api;

import I2.W6;

import app.cache.HttpRequests;

import kotlin.Unit;

import org.json.JSONObject;

/**
 * Suspend body that posts a reply message to a ticket as JSON, authorized by the bearer token.
 */
public final class ReplyTicketRequest extends s4.i_2 implements z4.p_2 {

    public final String $message;
    public final int $ticketId;
    public final String $token;

    public ReplyTicketRequest(int ticketId, String token, String message, q4.d_2 completion) {
        super(2, completion);
        this.$token = token;
        this.$ticketId = ticketId;
        this.$message = message;
    }

    @Override
    public final q4.d_2 create(Object value, q4.d_2 completion) {
        return new ReplyTicketRequest(this.$ticketId, this.$token, this.$message, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((ReplyTicketRequest) create((I4.x_2) scope, (q4.d_2) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        try {
            W6.a(result);
            // JSONObject.put can throw the checked JSONException, which is why the call sits
            // inside try.
            Object response = HttpRequests.requestDefaults(HttpRequests.buildDomainUrls("/api/v1/user/ticket/reply"), HttpRequests.bearerList(this.$token), "application/json", new JSONObject().put("id", this.$ticketId).put("message", this.$message).toString(), n4.i_2.l(new Integer[]{400, 401, 403, 422}), new I4.u_2(19), null, 4584);
            // Any result that is not an m4.e_2 is replaced by TRUE, so the response body is never
            // read.
            if (!(response instanceof m4.e_2)) {
                response = Boolean.TRUE;
            }
            return new m4.f_2(response);
        } catch (Throwable thrown) {
            // The original exception is rethrown without being wrapped.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows a checked exception (such as JSONException) without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
