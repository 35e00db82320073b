/*
 * Coroutine body that creates a support ticket from a subject, a level and a message. It posts
 * these as one JSON object with the bearer token and returns the reply, success or Result.Failure,
 * wrapped in KotlinResult. Anything thrown while building the body or sending the request leaves
 * through rethrowUnchecked rather than as a Failure.
 */
package app.api;

import app.result.KotlinResult;
import async.ResponseParser;
import app.cache.HttpRequests;
import kotlin.Unit;
import org.json.JSONObject;
import kotlin.ResultKt;
import kotlin.collections.ArraysKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class SaveTicket extends SuspendLambda implements Function2<Object, Object, Object> {
  public final String token;
  public final String subject;
  public final int level;
  public final String message;

  public SaveTicket(String token, String subject, int level, String message, Continuation continuation) {
    super(2, continuation);
    this.token = token;
    this.subject = subject;
    this.level = level;
    this.message = message;
  }

  @Override
  public final Continuation create(Object value, Continuation continuation) {
    // All four captured values are copied so the new instance sends the same ticket.
    return new SaveTicket(this.token, this.subject, this.level, this.message, continuation);
  }

  @Override
  public final Object invoke(Object p1, Object p2) {
    return ((SaveTicket) create((CoroutineScope) p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
  }

  @Override
  public final Object invokeSuspend(Object obj) {
    try {
      ResultKt.throwOnFailure(obj);
      // For subject "Login", level 2 and message "No connection" the body is
      // {"subject":"Login","level":2,"message":"No connection"}; org.json drops a key whose value
      // is null.
      Object requestDefaults = HttpRequests.requestDefaults$default(
              HttpRequests.buildDomainUrls("/api/v1/user/ticket/save"),
              HttpRequests.bearerList(this.token),
              "application/json",
              new JSONObject()
                      .put("subject", this.subject)
                      .put("level", this.level)
                      .put("message", this.message)
                      .toString(),
              ArraysKt.toSet(new Integer[]{
                      Integer.valueOf(400),
                      Integer.valueOf(401),
                      Integer.valueOf(403),
                      Integer.valueOf(422)
              }),
              new ResponseParser(17),
              null,
              4584
      );

      // The reply is returned unchanged, unlike CloseTicket, which turns any success into true.
      return new KotlinResult(requestDefaults);
    } catch (Throwable thrown) {
      // rethrowUnchecked always throws; writing throw in front only tells the compiler that the
      // method ends here.
      throw rethrowUnchecked(thrown);
    }
  }

  // Rethrows checked exceptions (such as JSONException) without declaring them
  private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
    // The erased cast lets the original exception escape with its own type and stack trace.
    throw (T) thrown;
  }
}
