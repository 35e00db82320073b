/*
 * Coroutine body that posts a reply to a support ticket. The ticket id and message are sent as
 * JSON, with a bearer token, to the ticket reply path on each domain URL from HttpRequests. create
 * and invoke copy the three captured values into a fresh instance and run it with Unit. A
 * Result.Failure passes through, and anything else becomes TRUE, both wrapped in KotlinResult.
 */
package app.api;


import app.cache.HttpRequests;

import kotlin.Unit;

import org.json.JSONObject;
import app.result.KotlinResult;
import async.ResponseParser;
import kotlin.Result;
import kotlin.ResultKt;
import kotlin.collections.SetsKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class ReplyTicketRequest extends SuspendLambda implements Function2<Object, Object, Object> {

    public final String $message;
    /**
     * Numeric ticket id; the JSON body carries it as a number, not a string.
     */
    public final int $ticketId;
    public final String $token;

    public ReplyTicketRequest(int ticketId, String token, String message, Continuation completion) {
        super(2, completion);
        this.$token = token;
        this.$ticketId = ticketId;
        this.$message = message;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new ReplyTicketRequest(this.$ticketId, this.$token, this.$message, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((ReplyTicketRequest) create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        try {
            // A failed resume value is thrown here and leaves through the catch.
            ResultKt.throwOnFailure(result);
            // The body has an int id and a string message, so ticket 7 with message hi gives the
            // keys id=7 and message=hi. A null message removes the message key, because
            // JSONObject.put drops null values. Statuses 400, 401, 403 and 422 are passed with
            // ResponseParser(19).
            Object response = HttpRequests.requestDefaults$default(HttpRequests.buildDomainUrls("/api/v1/user/ticket/reply"), HttpRequests.bearerList(this.$token), "application/json", new JSONObject().put("id", this.$ticketId).put("message", this.$message).toString(), SetsKt.setOf(new Integer[]{400, 401, 403, 422}), new ResponseParser(19), null, 4584);
            // Any result that is not a Result.Failure is replaced by TRUE, so the response body is never
            // read.
            if (!(response instanceof Result.Failure)) {
                response = Boolean.TRUE;
            }
            return new KotlinResult(response);
        } catch (Throwable thrown) {
            // sneakyThrow rethrows without wrapping, so a JSONException or a failure from
            // throwOnFailure keeps its type.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows a checked exception (such as JSONException) without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
