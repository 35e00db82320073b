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
import results.ResultFailure;

/**
 * Closes ticket ticketId using the bearer token. It resolves to Boolean.TRUE on success or to a
 * failure result.
 */
public final class CloseTicket extends ArityContinuationImpl implements Function2Contract {
  public final String token;
  public final int ticketId;

  public CloseTicket(int ticketId, String token, ContinuationHandle continuation) {
    super(2, continuation);
    this.token = token;
    this.ticketId = ticketId;
  }

  @Override
  public final ContinuationHandle create(Object value, ContinuationHandle continuation) {
    // Copies both captured fields into a fresh instance bound to the given continuation. The value
    // argument is ignored.
    return new CloseTicket(this.ticketId, this.token, continuation);
  }

  @Override
  public final Object invoke(Object p1, Object p2) {
    return ((CloseTicket) create((TaskScope) p1, (ContinuationHandle) p2)).invokeSuspend(Unit.INSTANCE);
  }

  @Override
  public final Object invokeSuspend(Object obj) {
    try {
      CoroutineResultHelper.throwOnFailure(obj);
      // The JSON body carries only the id, so ticket 42 sends {"id":42}. Codes 400, 401, 403 and
      // 422 are passed in as a set.
      Object requestDefaults = HttpRequests.requestDefaults(
              HttpRequests.buildDomainUrls("/api/v1/user/ticket/close"),
              HttpRequests.bearerList(this.token),
              "application/json",
              new JSONObject().put("id", this.ticketId).toString(),
              CollectionUtils.toSet(new Integer[]{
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
      if (!(requestDefaults instanceof ResultFailure)) {
        // Any non-failure result is replaced by TRUE, so callers never see the server's response
        // content.
        requestDefaults = Boolean.TRUE;
      }
      return new KotlinResult(requestDefaults);
    } catch (Throwable thrown) {
      // JSONException from building the body is rethrown as is. It is not turned into a failure
      // result.
      throw rethrowUnchecked(thrown);
    }
  }

  // Rethrows checked exceptions (such as JSONException) without declaring them
  private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
