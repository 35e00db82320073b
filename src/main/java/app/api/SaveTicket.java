package app.api;

import async.ResponseParser;
import async.TaskScope;
import app.cache.HttpRequests;
import collections.CollectionUtils;
import common.CoroutineResultHelper;
import context.ContinuationHandle;
import app.coroutine2.ArityContinuationImpl;
import functions.Function2Contract;
import kotlin.Unit;
import org.json.JSONObject;
import results.KotlinResult;

/**
 * Creates a support ticket from subject, level and message. The response or failure is returned
 * without further checks.
 */
public final class SaveTicket extends ArityContinuationImpl implements Function2Contract {
  public final String token;
  public final String subject;
  public final int level;
  public final String message;

  public SaveTicket(String token, String subject, int level, String message, ContinuationHandle continuation) {
    super(2, continuation);
    this.token = token;
    this.subject = subject;
    this.level = level;
    this.message = message;
  }

  @Override
  public final ContinuationHandle create(Object value, ContinuationHandle continuation) {
    return new SaveTicket(this.token, this.subject, this.level, this.message, continuation);
  }

  @Override
  public final Object invoke(Object p1, Object p2) {
    return ((SaveTicket) create((TaskScope) p1, (ContinuationHandle) p2)).invokeSuspend(Unit.INSTANCE);
  }

  @Override
  public final Object invokeSuspend(Object obj) {
    try {
      CoroutineResultHelper.throwOnFailure(obj);
      // Subject "VPN", level 1 and message "down" give a body holding "subject":"VPN", "level":1
      // and "message":"down". JSONObject does not fix the key order.
      Object requestDefaults = HttpRequests.requestDefaults(
              HttpRequests.buildDomainUrls("/api/v1/user/ticket/save"),
              HttpRequests.bearerList(this.token),
              "application/json",
              new JSONObject()
                      .put("subject", this.subject)
                      .put("level", this.level)
                      .put("message", this.message)
                      .toString(),
              CollectionUtils.toSet(new Integer[]{
                      Integer.valueOf(400),
                      Integer.valueOf(401),
                      Integer.valueOf(403),
                      Integer.valueOf(422)
              }),
              new ResponseParser(17),
              null,
              4584
      );

      return new KotlinResult(requestDefaults);
    } catch (Throwable thrown) {
      // Exceptions from building the JSON body are rethrown unchanged rather than wrapped as a
      // failure result.
      throw rethrowUnchecked(thrown);
    }
  }

  // Rethrows checked exceptions (such as JSONException) without declaring them
  private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
