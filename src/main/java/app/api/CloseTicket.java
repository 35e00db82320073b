/*
 * Coroutine body that closes one support ticket and reports success as true. It posts {"id":
 * ticketId} as JSON with the bearer token, then replaces any successful reply with Boolean.TRUE,
 * while a Result.Failure passes through unchanged. Anything thrown, including while building the
 * body, leaves through rethrowUnchecked.
 */
package app.api;

import app.result.KotlinResult;
import async.ResponseParser;
import app.cache.HttpRequests;
import kotlin.Unit;
import org.json.JSONObject;
import kotlin.Result;
import kotlin.ResultKt;
import kotlin.collections.ArraysKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class CloseTicket extends SuspendLambda implements Function2<Object, Object, Object> {
  public final String token;
  public final int ticketId;

  public CloseTicket(int ticketId, String token, Continuation continuation) {
    super(2, continuation);
    this.token = token;
    this.ticketId = ticketId;
  }

  @Override
  public final Continuation create(Object value, Continuation continuation) {
    // Copies both captured fields into a new instance bound to the given continuation; the value
    // argument is ignored.
    return new CloseTicket(this.ticketId, this.token, continuation);
  }

  @Override
  public final Object invoke(Object p1, Object p2) {
    return ((CloseTicket) create((CoroutineScope) p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
  }

  @Override
  public final Object invokeSuspend(Object obj) {
    try {
      ResultKt.throwOnFailure(obj);
      // For ticketId 42 the body sent is {"id":42}.
      Object requestDefaults = HttpRequests.requestDefaults$default(
              HttpRequests.buildDomainUrls("/api/v1/user/ticket/close"),
              HttpRequests.bearerList(this.token),
              "application/json",
              new JSONObject().put("id", this.ticketId).toString(),
              ArraysKt.toSet(new Integer[]{
                      Integer.valueOf(400),
                      Integer.valueOf(401),
                      Integer.valueOf(403),
                      Integer.valueOf(422)
              }),
              new ResponseParser(16),
              null,
              4584
      );

      // Any successful response just means the ticket was closed
      if (!(requestDefaults instanceof Result.Failure)) {
        requestDefaults = Boolean.TRUE;
      }
      return new KotlinResult(requestDefaults);
    } catch (Throwable thrown) {
      // rethrowUnchecked always throws and never returns; writing throw in front only lets the
      // compiler see that the method cannot fall through.
      throw rethrowUnchecked(thrown);
    }
  }

  // Rethrows checked exceptions (such as JSONException) without declaring them
  private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
    // The cast to T is unchecked and erased at runtime, so the original exception object is thrown
    // unchanged, with its own type and stack trace.
    throw (T) thrown;
  }
}
